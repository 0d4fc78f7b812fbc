package com.lecloud;

import android.content.Context;

/** The application context that the SDK reads; the app sets it at start. */
public class AppContextHolder {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
