package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;
import com.lecloud.volley.VolleyError;

/** A request's result, on the main thread; told the request's url and answer body first. */
public abstract class BaseCallback<T> {

	protected String url;
	protected String body;

	public abstract void onSuccess(ResultJson<T> result);

	public abstract void onFail(VolleyError error);

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
