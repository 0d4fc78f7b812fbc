package com.lecloud.log;

import android.util.Log;

/** A debug log tagged with the calling class and method. */
public class KLog {

	public static void d() {
		log("");
	}

	public static void d(String msg) {
		log(msg);
	}

	private static void log(String msg) {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String cls = caller.getClassName();
		Log.d(cls.substring(cls.lastIndexOf('.') + 1), caller.getMethodName() + "() " + msg);
	}
}
