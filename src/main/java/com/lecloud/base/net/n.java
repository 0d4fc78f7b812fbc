package com.lecloud.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/** The request queue of the application: n.a(context).a(request) sends a request through Volley. */
public class n {

	private static n instance;

	private final Context context;
	private final RequestQueue queue;

	private n(Context context) {
		this.context = context;
		queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		queue.start();
	}

	/** One queue per application context; a new application stops the previous one's queue. */
	public static synchronized n a(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.queue.stop();
			}
			instance = new n(app);
		}
		return instance;
	}

	public void a(d request) {
		queue.add(request.toVolley());
	}
}
