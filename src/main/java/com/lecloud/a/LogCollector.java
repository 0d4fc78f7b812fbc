package com.lecloud.a;

import com.android.volley.Request;
import com.lecloud.AppContextHolder;
import com.lecloud.base.net.RequestBuilder;
import com.lecloud.base.net.RequestQueueManager;

/** The log collector: an http log is sent as a GET to its url. */
public class LogCollector {

	private static final LogCollector instance = new LogCollector();

	public static LogCollector getInstance() {
		return instance;
	}

	public void collect(LogEntry entry) {
		if (entry.type == 1) {
			RequestQueueManager.getInstance(AppContextHolder.getContext()).add(new RequestBuilder().method(Request.Method.GET)
					.connectTimeout(8 * 1000).readTimeout(8 * 1000).url(entry.url).build());
		}
	}
}
