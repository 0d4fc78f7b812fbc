package com.lecloud.js.webview;

/** What the SDK offers its JS: the settings as JSON text, and a log to send. */
public interface JsEventSettingCallback {

	String getUserSetting();

	String getSystemSetting();

	String getVideoSetting();

	String logRequest(String log);
}
