package com.letv.adlib.b.b;

import android.content.Context;

/** Holds the application context; the app sets it at its start, before the SDK's classes load. */
public class AdContextHolder {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AdContextHolder.context = context.getApplicationContext();
	}
}
