package com.letv.adlib.a.a;

import android.util.Log;

/** The ad SDK's log. */
public class AdLogger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
