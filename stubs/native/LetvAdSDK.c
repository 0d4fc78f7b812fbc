/*
 * Stand-in for libLetvAdSDK.so, the ad SDK's native library (the maker's binary, which can't be
 * had). It implements only the native that the project calls: ArkJniClient.arkAdGetSdkVerNo, the
 * SDK's version number, which the update job compares with the server's. Built by the pom
 * (gcc with the JDK's JNI headers) into target/native for this machine's processor.
 */
#include <jni.h>

#define SDK_VER_NO "1"

JNIEXPORT jstring JNICALL
Java_com_letv_adlib_sdk_jni_ArkJniClient_arkAdGetSdkVerNo(JNIEnv *env, jclass cls)
{
	(void) cls;
	return (*env)->NewStringUTF(env, SDK_VER_NO);
}
