package com.lecloud.js.event;

import android.content.Context;

import com.lecloud.js.webview.JavaJsProxy;

/** Sends the player's events to the SDK's JS through its proxy. */
public class SendJsEventHelper {

	private final Context context;
	private final JavaJsProxy jsProxy;

	public SendJsEventHelper(Context context, JavaJsProxy jsProxy) {
		this.context = context;
		this.jsProxy = jsProxy;
	}
}
