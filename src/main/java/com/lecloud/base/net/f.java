package com.lecloud.base.net;

import java.util.HashMap;
import java.util.Map;

/** Builds a request: method (0 GET, 1 POST), parser, time-outs, callback, url, parameters, body, headers. */
public class f {

	int method;
	b<?> parser;
	int connectTimeout;
	int readTimeout;
	BaseCallback<?> callback;
	String url;
	Map<String, String> params;
	String postBody;
	final Map<String, String> headers = new HashMap<String, String>();

	public f a(int method) {
		this.method = method;
		return this;
	}

	public f a(b<?> parser) {
		this.parser = parser;
		return this;
	}

	public f b(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public f c(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public f a(BaseCallback<?> callback) {
		this.callback = callback;
		return this;
	}

	public f b(String url) {
		this.url = url;
		return this;
	}

	/** Sent in the query of a GET, as a form body otherwise. */
	public f a(Map<String, String> params) {
		this.params = params;
		return this;
	}

	/** A form-encoded body for a POST. */
	public f a(String postBody) {
		this.postBody = postBody;
		return this;
	}

	public f a(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public d c() {
		return new d(this);
	}
}
