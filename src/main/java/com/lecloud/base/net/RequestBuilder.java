package com.lecloud.base.net;

import java.util.HashMap;
import java.util.Map;

/** Builds a request: method (Volley's Request.Method.GET or POST), parser, time-outs, callback, url, parameters, body, headers. */
public class RequestBuilder {

	int method;
	BaseParser<?> parser;
	int connectTimeout;
	int readTimeout;
	BaseCallback<?> callback;
	String url;
	Map<String, String> params;
	String postBody;
	final Map<String, String> headers = new HashMap<String, String>();

	public RequestBuilder method(int method) {
		this.method = method;
		return this;
	}

	public RequestBuilder parser(BaseParser<?> parser) {
		this.parser = parser;
		return this;
	}

	public RequestBuilder connectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public RequestBuilder readTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public RequestBuilder callback(BaseCallback<?> callback) {
		this.callback = callback;
		return this;
	}

	public RequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	/** Sent in the query of a GET, as a form body otherwise. */
	public RequestBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	/** A form-encoded body for a POST. */
	public RequestBuilder postBody(String postBody) {
		this.postBody = postBody;
		return this;
	}

	public RequestBuilder header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public HttpRequest build() {
		return new HttpRequest(this);
	}
}
