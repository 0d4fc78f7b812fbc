package com.letv.adlib.sdk.types;

public enum AdConfig$LetvAppsType {
	LETV_LeCloud("/lecloud");

	private final String value;

	AdConfig$LetvAppsType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
