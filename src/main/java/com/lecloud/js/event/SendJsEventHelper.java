package com.lecloud.js.event;

import android.content.Context;

import com.lecloud.js.webview.JavaJsProxy;

/** The player's event sender to the SDK's JS; only PlayProxy (out of the build) sends through it. */
public class SendJsEventHelper {

	public SendJsEventHelper(Context context, JavaJsProxy jsProxy) {
	}
}
