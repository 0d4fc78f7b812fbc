/*
 * Thin static wrappers over Android's Log; String.valueOf turns a null message into the text
 * "null" before it reaches Log, and the Print variants only forward to d, e or Log.e.
 */
package com.lecloud.leutils;

import android.util.Log;

/** The SDK's log. */
public class LeLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void dPrint(String tag, String msg) {
		d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void ePrint(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void ePrint(String tag, String msg, Throwable e) {
		e(tag, msg, e);
	}

	public static String getStackTraceString(Throwable e) {
		return Log.getStackTraceString(e);
	}
}
