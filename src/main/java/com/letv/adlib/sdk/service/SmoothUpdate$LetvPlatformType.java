package com.letv.adlib.sdk.service;

public enum SmoothUpdate$LetvPlatformType {
	PHONE("/phone");

	private final String value;

	SmoothUpdate$LetvPlatformType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
