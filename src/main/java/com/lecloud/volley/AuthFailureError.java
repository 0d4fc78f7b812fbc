/*
 * Built by VolleyError.from from the failed request's response, which the superclass keeps as
 * networkResponse.
 */
package com.lecloud.volley;

import com.android.volley.NetworkResponse;

/** The server answered 401 or 403. */
public class AuthFailureError extends VolleyError {

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
