package com.lecloud.js.config.model;

import org.json.JSONObject;

/** The SDK config: the JS file's url, version and md5. */
public class LeConfig {

	private final JSONObject json;

	public LeConfig(JSONObject json) {
		this.json = json;
	}

	public String getJsUrl() {
		return json.optString("jsUrl");
	}

	public int getJsVersion() {
		return json.optInt("jsVersion");
	}

	public String getJsMd5() {
		return json.optString("jsMd5");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
