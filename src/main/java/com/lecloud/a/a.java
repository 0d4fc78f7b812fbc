package com.lecloud.a;

/** A log entry: b its type (1 an http log), c its url. */
public class a {

	public int b;
	public String c;
}
