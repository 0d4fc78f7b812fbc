package com.letv.lecplayer;

import android.util.Log;

/** The decoder's log: debug and error lines on the Android log. */
public class LogTool {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
