package com.letv.adlib.b.b;

import android.content.Context;

/** Holds the application context; the app sets it at its start, before the SDK's classes load. */
public class a {

	private static Context context;

	public static Context a() {
		return context;
	}

	public static void a(Context context) {
		a.context = context.getApplicationContext();
	}
}
