package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

/** Parses an answer's body; told the request's url and body first. */
public abstract class BaseParser<T> {

	protected String url;
	protected String body;

	public abstract ResultJson<T> parseModel(String json);

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
