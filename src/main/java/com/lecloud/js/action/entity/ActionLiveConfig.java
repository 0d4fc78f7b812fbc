package com.lecloud.js.action.entity;

/** An activity's player configuration. */
public class ActionLiveConfig {

	private String activityId;
	private boolean showOnlineCount;
	/** Seconds between two online count requests. */
	private int onlineInterval;

	public String getActivityId() {
		return activityId;
	}

	public boolean isShowOnlineCount() {
		return showOnlineCount;
	}

	public int getOnlineInterval() {
		return onlineInterval;
	}
}
