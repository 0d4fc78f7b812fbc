/*
 * Built by VolleyError.from for a 404, with the response kept as networkResponse.
 */
package com.lecloud.volley;

import com.android.volley.NetworkResponse;

/** The server answered 404. */
public class NotFoundError extends VolleyError {

	public NotFoundError(NetworkResponse response) {
		super(response);
	}
}
