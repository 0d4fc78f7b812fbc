package com.lecloud.volley;

/** The request timed out. */
public class TimeoutError extends VolleyError {

	public TimeoutError(Throwable cause) {
		super("timeout", cause);
	}
}
