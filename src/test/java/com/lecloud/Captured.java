/*
 * A test callback that keeps whichever of a result or an error arrives. Its polling wait drives
 * Robolectric's main looper so that callbacks posted there get to run.
 */
package com.lecloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.volley.VolleyError;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Keeps a request's result; await runs the main looper until the condition holds, 10 s at most or the time given. */
public class Captured<T> extends BaseCallback<T> {

	public ResultJson<T> result;
	public VolleyError error;

	@Override
	public void onSuccess(ResultJson<T> result) {
		this.result = result;
	}

	@Override
	public void onFail(VolleyError error) {
		this.error = error;
	}

	public boolean done() {
		// Becomes true once either value has arrived; it stays false if the callback is never
		// called.
		return result != null || error != null;
	}

	public static void await(BooleanSupplier condition) {
		await(condition, 10000);
	}

	public static void await(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// Each pass advances the looper by 20 ms and sleeps 10 ms of real time; on timeout it
		// returns quietly, leaving the caller's assertions to report the failure.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			LockSupport.parkNanos(10_000_000);
		}
	}
}
