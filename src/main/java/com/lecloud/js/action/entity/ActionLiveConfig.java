package com.lecloud.js.action.entity;

/** An activity's player configuration. */
public class ActionLiveConfig {

	private String activityId;

	public String getActivityId() {
		return activityId;
	}
}
