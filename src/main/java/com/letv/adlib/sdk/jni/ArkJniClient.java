/*
 * Loads the ad SDK's native library when the class is first initialized and exposes its entry
 * points as static native methods. The static block first tries the copy that SmoothUpdate and
 * GetSdkTask place under GlobalPara.sdkUpdPath. If that load fails, it loads the bundled library
 * by its short name and deletes the update file. nativeLibLoaded becomes true only after a load
 * call returns. Calling a native method that was never linked throws UnsatisfiedLinkError, so
 * isNativeLibLoaded lets callers test first.
 */
package com.letv.adlib.sdk.jni;

import com.letv.adlib.a.a.AdLogger;
import com.letv.adlib.sdk.types.AdConfig;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.AdElementOffline;
import com.letv.adlib.sdk.types.AdElementSplash;
import com.letv.adlib.sdk.types.ArkAdReqParam;
import com.letv.adlib.sdk.utils.DeviceInfoUtil;
import com.letv.adlib.sdk.utils.GlobalPara;
import com.letv.adlib.sdk.utils.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ArkJniClient {
	
	private static final String TAG = "ArkJniClient";
	/**
	 * Stays false when both load attempts fail; it is read through isNativeLibLoaded.
	 */
	private static boolean nativeLibLoaded = false;
	
	public static int version = 1; 
	
	public static final String LETV_AD_SDK = "LetvAdSDK";
	public static final String LETV_AD_SDK_TEST = "LetvAdSDKTest";
	/**
	 * With a lib prefix and a .zip suffix, this name becomes the downloaded archive's file name in
	 * SmoothUpdate.
	 */
	public static final String LETV_AD_SDK_TMP = "LetvAdSDKTmp";
	public static final String LETV_AD_SDK_UPD = "LetvAdSDKUpd";
	
	/**
	 * Computed once, at class initialization, so ArkJniInit.init must already have set
	 * GlobalPara.sdkUpdPath by then. The result equals the destPath SmoothUpdate builds: the
	 * update directory plus libLetvAdSDK.so.
	 */
	public static final String LETV_AD_SDK_UPD_PATH = GlobalPara.sdkUpdPath + File.separator + "lib" + LETV_AD_SDK + ".so";
	
	// Prefer the downloaded library; fall back to the bundled one and drop the update on failure
	static {
	     try {
	        // System.load takes an absolute path. A missing or incompatible file raises
	        // UnsatisfiedLinkError, which is an Error, so the second catch below is the one that
	        // handles it.
	        System.load(LETV_AD_SDK_UPD_PATH);
			nativeLibLoaded = true;
			AdLogger.log(TAG, "Load succesfully - " + LETV_AD_SDK_UPD_PATH);
	     } catch (Exception e) {
			AdLogger.log(TAG, LETV_AD_SDK_UPD_PATH + " Load exception - " + e.getMessage());
			// The fallback is the library bundled with the app, looked up by the short name
			// LetvAdSDK.
			try {
			   System.loadLibrary(LETV_AD_SDK);
				nativeLibLoaded = true;
				AdLogger.log(TAG, "Load succesfully - " + LETV_AD_SDK);
			} catch (Exception ex) {
				AdLogger.log(TAG, LETV_AD_SDK + " Load exception - " + ex.getMessage());
			}
			// The update copy is removed whether or not the fallback worked, so a broken download
			// is not loaded again on the next start.
			deleteSDkUpd();
	     } catch (Error e) {
			AdLogger.log(TAG, LETV_AD_SDK_UPD_PATH + " Load error - " + e.getMessage());
			try {
				System.loadLibrary(LETV_AD_SDK);
				nativeLibLoaded = true;
				AdLogger.log(TAG, "Load successfully - " + LETV_AD_SDK);
			} catch (Exception ex) {
				AdLogger.log(TAG, LETV_AD_SDK + " Load exception - " + ex.getMessage());
			} catch (Error err) {
				AdLogger.log(TAG, LETV_AD_SDK + " Load error - " + err.getMessage());
			}
			deleteSDkUpd();
	     }
	}
	
    /**
     * Called only from the static block after the update copy failed to load; it ignores the
     * delete result and swallows every exception.
     */
    private static void deleteSDkUpd() {
                try {
                        File sdkUpd = new File(LETV_AD_SDK_UPD_PATH);
                        if(sdkUpd.exists()){
                                sdkUpd.delete();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

    static public boolean isNativeLibLoaded() {
        return nativeLibLoaded;
    }
    
	static public native boolean arkAdInitRemoteConf(String sdkConfPath);
	static public native boolean arkAdInitLocalConf(String sdkConfPath);
	static public native boolean arkAdInit(DeviceInfoUtil deviceInfoUtil, LocationUtil locationInfoUtil, AdConfig conf);
	static public native String arkAdGetSdkVer();
	static public native String arkAdGetSdkVerNo();
	static public native HashMap<String, String> getAdReqParams(ArkAdReqParam param);
	static public native ArrayList<AdElementMime>  adDataParser(ArkAdReqParam param, HashMap<String, String> data);
	static public native ArrayList<AdElementSplash> arkSplashParser(ArkAdReqParam param, String adInfo);
	static public native ArrayList<AdElementOffline> getAdMaterials(ArkAdReqParam param);
	static public native boolean isMaterialInUse(String path);
	static public native void addDebugLog(String tag, String log);
	static public native void debugFunction(String tag, String action, String flag);
	static public native void sendDebugLog(String log);
	static public native void arkAdLoadComplete(int adType, int eid, long cost);
	static public native void arkAdLoadError(int adType, int eid, int errorCode);
	
	static public native void arkAdReturn(int adType, int eid);
	static public native void arkAdPaused(int adType, int eid);
	static public native void arkAdResumed(int adType, int eid);
	static public native void arkAdStopped(int adType, int eid);
	static public native void arkAdBlock(int adType, int blockType);
	static public native void arkAdEndBlock(int adType, int blockType);
	static public native void arkAdCombineError(int adType, String str);
	static public native int getProgressTrackRemain(int adType, int eid);
	
	static public native void arkAdPlayerTimer(int adType, int time, int eid);
	static public native void arkAdClicked(int adType, int eid);
	static public native String getClickThroughCombine(int adType, int eid);
	static public native void arkAdClosed(int adType, int eid);
	static public native void arkAdDestroy(int adType);
	
	static public native void arkAdPlayStart(int adType, int eid);
	static public native void arkAdPlayComplete(int adType, int eid);
	static public native void arkAdClickSkip(int adType, int eid);
	static public native ArrayList<AdElementMime> arkAdReq(ArkAdReqParam param);
	
	static public native void notifyNetStatusChange(int aNetStatusChangeAct);
	static public native void setTrackingAAID(String aADAID);
	static public native void hasAvd(boolean hasAvd);
}
