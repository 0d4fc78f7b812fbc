package com.lecloud.js.action.entity;

/** An activity's online user count. */
public class LinePeople {

	private int count;

	public int getCount() {
		return count;
	}
}
