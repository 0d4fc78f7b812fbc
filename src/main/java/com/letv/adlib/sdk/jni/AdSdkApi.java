package com.letv.adlib.sdk.jni;

public class AdSdkApi {

	/** The loaded SDK's version number; "0" when no SDK library could be loaded. */
	public static String AdSdkGetSdkVerNo() {
		return ArkJniClient.isNativeLibLoaded() ? ArkJniClient.arkAdGetSdkVerNo() : "0";
	}
}
