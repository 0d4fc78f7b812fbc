package com.lecloud.base.net;

/** A request's url (with its query) and, once answered, the answer's body. */
public class BaseRequest {

	protected String url;
	protected String body;

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}
}
