package com.letv.adlib.sdk.utils;

import android.content.Context;
import android.os.Handler;

/** Runs onPreExecute and onPostExecute on the main thread, doInBackground on a thread of its own. */
public abstract class LetvSimpleAsyncTask<T> {

	private final Handler handler;

	public LetvSimpleAsyncTask(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public abstract void onPreExecute();

	public abstract T doInBackground();

	public abstract void onPostExecute(T result);

	public void start() {
		// onPreExecute finishes before the thread starts, so any state it sets is ready for
		// doInBackground; start may be called from any thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onPreExecute();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// If this throws, the thread ends and onPostExecute is never called.
						final T result = doInBackground();
						handler.post(new Runnable() {
							@Override
							public void run() {
								onPostExecute(result);
							}
						});
					}
				}).start();
			}
		});
	}
}
