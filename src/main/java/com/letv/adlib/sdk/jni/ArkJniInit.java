/*
 * Resolves a private directory for the downloaded SDK and publishes it in GlobalPara.sdkUpdPath.
 * If getDir throws, it falls back to the files directory.
 */
package com.letv.adlib.sdk.jni;

import android.content.Context;

import com.letv.adlib.b.b.AdContextHolder;
import com.letv.adlib.sdk.utils.GlobalPara;

/**
 * Sdk配置
 * 
 */
public class ArkJniInit {

	private static final String sdkUpdFolder = "sdkupd5800";

	private static String sdkUpdPath = "";

	/**
	 * Read once, at class load; if it is null, init publishes an empty path.
	 */
	private static Context _context = AdContextHolder.getContext();

	public void init() {
		if (_context != null) {
			try {
				sdkUpdPath = _context.getDir(sdkUpdFolder, Context.MODE_PRIVATE).getAbsolutePath();
			} catch (Exception e) {
				sdkUpdPath =  _context.getFilesDir().getAbsolutePath();
			}
		}
		
		GlobalPara.sdkUpdPath = sdkUpdPath;
	}
}
