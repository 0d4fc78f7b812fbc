package com.letv.controller.model;

/** One definition of a video: its level, shown name and dispatch id. */
public class PlayDefination {
	public int level;
	public String name;
	public String id;
}
