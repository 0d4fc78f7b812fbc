package com.lecloud.js.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lecloud.js.webview.entity.JavaJsResult;

import org.json.JSONObject;

/**
 * Runs the SDK's JS in a WebView. The JS reaches the settings through the object "LeSdk" and calls
 * LeSdk.ready() once it has loaded; its functions request(tag, conf) and response(tag, res) answer
 * with a JavaJsResult's JSON.
 */
public class JSExecutor {

	public interface JsReturnDataCallback {
		void result(JavaJsResult jsReturn);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private WebView webView;
	private volatile boolean ready;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	JSExecutor(Context context, final JsEventSettingCallback settings, String js) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getUserSetting() {
				return settings.getUserSetting();
			}

			@JavascriptInterface
			public String getSystemSetting() {
				return settings.getSystemSetting();
			}

			@JavascriptInterface
			public String getVideoSetting() {
				return settings.getVideoSetting();
			}

			@JavascriptInterface
			public String logRequest(String log) {
				return settings.logRequest(log);
			}

			@JavascriptInterface
			public void ready() {
				ready = true;
			}
		}, "LeSdk");
		webView.loadDataWithBaseURL(null, "<script>" + js + "</script>", "text/html", "UTF-8", null);
	}

	boolean isReady() {
		return ready;
	}

	/** Calls the JS function(tag, arg) on the main thread; its answer goes to callback. */
	void call(String function, String tag, JSONObject arg, final JsReturnDataCallback callback) {
		final String script = function + "(" + JSONObject.quote(tag) + "," + arg + ")";
		main.post(new Runnable() {
			@Override
			public void run() {
				if (webView == null) {
					callback.result(JavaJsResult.fail("js destroyed"));
					return;
				}
				webView.evaluateJavascript(script, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						callback.result(JavaJsResult.parse(value));
					}
				});
			}
		});
	}

	void destroy() {
		ready = false;
		main.post(new Runnable() {
			@Override
			public void run() {
				webView.destroy();
				webView = null;
			}
		});
	}
}
