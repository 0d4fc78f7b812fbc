package com.lecloud.js.event.callback;

/** The playing video's state, read for the JS's video settings. */
public interface CurrentVideoCallback {

	float getCurrentPercent();

	/** In milliseconds. */
	long getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();
}
