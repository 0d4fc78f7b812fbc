package com.lecloud.volley;

import com.android.volley.NetworkResponse;

import java.net.HttpURLConnection;

/** The SDK's request error; networkResponse carries the HTTP status and body when there was one. */
public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}

	public VolleyError(NetworkResponse response) {
		super(response);
	}

	/** The SDK's type for an error of the Volley transport. */
	public static VolleyError from(com.android.volley.VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (error instanceof com.android.volley.TimeoutError) {
			return new TimeoutError(error);
		}
		if (response == null) {
			return new VolleyError(error.getMessage(), error);
		}
		if (response.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
			return new NotFoundError(response);
		}
		if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
				|| response.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
			return new AuthFailureError(response);
		}
		return new VolleyError(response);
	}
}
