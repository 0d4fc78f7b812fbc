package com.lecloud.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The request queue of the application: RequestQueueManager.getInstance(context).add(request) sends a
 * request through Volley.
 */
public class RequestQueueManager {

	private static RequestQueueManager instance;

	private final Context context;
	private final RequestQueue queue;

	private RequestQueueManager(Context context) {
		this.context = context;
		queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		queue.start();
	}

	/** One queue per application context; a new application stops the previous one's queue. */
	public static synchronized RequestQueueManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.queue.stop();
			}
			instance = new RequestQueueManager(app);
		}
		return instance;
	}

	public void add(HttpRequest request) {
		queue.add(request.toVolley());
	}
}
