package com.lecloud.a;

/** A log entry: its type (1 an http log) and its url. */
public class LogEntry {

	public int type;
	public String url;
}
