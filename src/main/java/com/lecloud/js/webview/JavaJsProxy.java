package com.lecloud.js.webview;

import android.content.Context;
import android.os.Looper;

import com.lecloud.js.config.LeJsUpgradeManager;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.webview.entity.JavaJsResult;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Java side of the SDK's JS, loaded from the local copy that LeJsUpgradeManager keeps. Until
 * the JS has said it is ready, request answers at once with a result that is not OK and response
 * gives null, so the caller goes on on its own.
 */
public class JavaJsProxy {

	private final SdkPrividerJsContext sdkContext;
	private JSExecutor executor;

	/** Call on the main thread (it builds a WebView when there is a local JS). */
	public JavaJsProxy(SdkPrividerJsContext sdkContext, Context context) {
		this.sdkContext = sdkContext;
		String js = LeJsUpgradeManager.readLocalJs(context);
		if (js != null) {
			executor = new JSExecutor(context, sdkContext, js);
		}
	}

	private boolean ready() {
		return executor != null && executor.isReady();
	}

	/** Asks the JS for the request to send for tag; the answer goes to callback. */
	public void request(String tag, JSONObject urlConf, JSExecutor.JsReturnDataCallback callback) {
		if (!ready()) {
			callback.result(JavaJsResult.fail("js not ready"));
			return;
		}
		executor.call("request", tag, urlConf, callback);
	}

	/**
	 * Lets the JS filter an answer. With a callback the result goes there and this returns null;
	 * without, it waits for the JS, which runs on the main thread, so it gives null there.
	 */
	public JavaJsResult response(String tag, JSONObject res, JSExecutor.JsReturnDataCallback callback) {
		if (!ready()) {
			return null;
		}
		if (callback != null) {
			executor.call("response", tag, res, callback);
			return null;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return null;
		}
		final JavaJsResult[] result = new JavaJsResult[1];
		final CountDownLatch latch = new CountDownLatch(1);
		executor.call("response", tag, res, new JSExecutor.JsReturnDataCallback() {
			@Override
			public void result(JavaJsResult jsReturn) {
				result[0] = jsReturn;
				latch.countDown();
			}
		});
		try {
			latch.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	public SdkPrividerJsContext getSdkPrividerJsContext() {
		return sdkContext;
	}

	public void destory() {
		if (executor != null) {
			executor.destroy();
			executor = null;
		}
	}
}
