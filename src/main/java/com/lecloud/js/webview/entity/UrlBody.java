package com.lecloud.js.webview.entity;

import com.android.volley.Request;
import com.lecloud.base.net.HttpRequest;

import java.util.Map;

/**
 * One server to send a request to: its url, method ("GET" or "POST"), parameters, headers, how many
 * times it is tried and the delay in ms before a retry.
 */
public class UrlBody {

	private String url;
	private String method;
	private Map<String, String> variables;
	private Map<String, String> header;
	private int retryNum;
	private int retryTime;
	private transient int currentRetryIndex;

	public UrlBody(String url, String method, Map<String, String> variables, Map<String, String> header,
			int retryNum, int retryTime, int weight) {
		this.url = url;
		this.method = method;
		this.variables = variables;
		this.header = header;
		this.retryNum = retryNum;
		this.retryTime = retryTime;
	}

	public String getUrl() {
		return url;
	}

	public String getStrMethod() {
		return method;
	}

	/** Volley's Request.Method.GET or POST. */
	public int getMethod() {
		return "POST".equalsIgnoreCase(method) ? Request.Method.POST : Request.Method.GET;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	/** The parameters form-encoded. */
	public String getPostBody() {
		return variables == null ? "" : HttpRequest.encode(variables);
	}

	public int getRetryNum() {
		return retryNum;
	}

	public int getRetryTime() {
		return retryTime;
	}

	public int getCurrentRetryIndex() {
		return currentRetryIndex;
	}

	public void setCurrentRetryIndex(int currentRetryIndex) {
		this.currentRetryIndex = currentRetryIndex;
	}
}
