package com.letv.adlib.a.a;

import android.util.Log;

/** The ad SDK's log. */
public class a {

	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}
}
