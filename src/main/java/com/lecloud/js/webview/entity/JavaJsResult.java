package com.lecloud.js.webview.entity;

import com.google.gson.Gson;

import java.util.List;

/** The JS's answer, Gson-mapped from {ok, error, response: {urlList, type, retry, data}}. */
public class JavaJsResult {

	private boolean ok;
	private String error;
	private JsResponse response;

	public static class JsResponse {
		/** The requests to send in place of the caller's. */
		public List<UrlBody> urlList;
		/** The type under which the answer goes back to the JS. */
		public String type;
		private boolean retry;
		private String data;

		public boolean needRetry() {
			return retry;
		}

		/** The answer's body as the JS filtered it. */
		public String getData() {
			return data;
		}
	}

	public boolean isOk() {
		return ok;
	}

	public boolean isAvaliable() {
		return response != null;
	}

	public String getErrorMsg() {
		return error;
	}

	public JsResponse getJsResponse() {
		return response;
	}

	public static JavaJsResult fail(String error) {
		JavaJsResult result = new JavaJsResult();
		result.error = error;
		return result;
	}

	public static JavaJsResult parse(String json) {
		try {
			JavaJsResult result = new Gson().fromJson(json, JavaJsResult.class);
			return result != null ? result : fail("js gave no answer");
		} catch (RuntimeException e) {
			return fail("js answer " + json);
		}
	}
}
