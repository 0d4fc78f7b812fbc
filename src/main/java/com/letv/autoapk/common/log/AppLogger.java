/*
 * Thin wrappers over android.util.Log: debug messages go under the caller's tag, and exceptions go
 * with their stack trace under the tag AppLogger.
 */
package com.letv.autoapk.common.log;

import android.util.Log;

public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.e("AppLogger", e.toString(), e);
    }
}
