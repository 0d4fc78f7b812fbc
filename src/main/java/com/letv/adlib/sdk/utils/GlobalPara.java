package com.letv.adlib.sdk.utils;

public class GlobalPara {

	/** The folder that the update downloads the SDK to; set by ArkJniInit.init. */
	public static String sdkUpdPath = "";
}
