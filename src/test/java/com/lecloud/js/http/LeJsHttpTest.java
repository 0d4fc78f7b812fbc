/*
 * Runs LeJsHttp over a list of request bodies against the stub server's online count path, then
 * checks how it retries, moves on to the next body and stops. Each test tags its bodies with its
 * own ver marker, so hits counts only that test's requests.
 */
package com.lecloud.js.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.lecloud.AppContextHolder;
import com.lecloud.Captured;
import com.lecloud.base.net.CheckedCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.ActionLinePeopleParser;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeJsHttpTest {

	private Context context;

	@Before
	public void setUp() {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		AppContextHolder.setContext(context);
	}

	private static int hits(String marker) {
		// Counts over a copy of the record list, keeping only the hits whose text contains the
		// marker.
		return (int) new ArrayList<>(StubServer.record("stream-host/rtmp/getOnlineUserCount")).stream().filter(h -> h.contains("ver=" + marker)).count();
	}

	private static UrlBody body(String id, String marker, int retryNum) {
		// Map.of returns an immutable map, so it is copied into a HashMap before the optional id
		// is added.
		Map<String, String> params = new HashMap<>(Map.of("ver", marker));
		if (id != null) {
			params.put("id", id);
		}
		// The tests show that retryNum caps the number of tries for this body.
		return new UrlBody("http://api.stream-host.example/rtmp/getOnlineUserCount", "GET", params, null, retryNum, 10, 1);
	}

	private static List<UrlBody> list(UrlBody... bodies) {
		return new ArrayList<>(Arrays.asList(bodies));
	}

	@Test
	public void serverErrorIsRetriedItsCountThenTheNextServerAnswers() {
		Captured<LinePeople> people = new Captured<>();
		// The first body meets a server error and, with a retryNum of 2, is sent twice; then the
		// A1001 body answers on one try, making 3 hits in all.
		new LeJsHttp<>(context, "count", null, list(body("A1003", "t500", 2), body("A1001", "t500", 1)), people,
				new ActionLinePeopleParser()).doWork();
		Captured.await(people::done);

		assertNull(people.error);
		assertEquals(3, people.result.getData().getCount());
		assertEquals(3, hits("t500"));
	}

	@Test
	public void badRequestFailsAtOnce() {
		Captured<LinePeople> people = new Captured<>();
		// The body without an id gets a 400, and that error ends the run after one hit, with no
		// retry and no move to the next body.
		new LeJsHttp<>(context, "count", null, list(body(null, "t400", 3), body("A1001", "t400", 1)), people,
				new ActionLinePeopleParser()).doWork();
		Captured.await(people::done);

		assertEquals(400, people.error.networkResponse.statusCode);
		assertEquals(1, hits("t400"));
	}

	@Test
	public void rejectedDataIsRequestedAgain() {
		final int[] checks = {0};
		Captured<LinePeople> people = new Captured<>();
		CheckedCallback<LinePeople> checking = new CheckedCallback<LinePeople>() {
			// Rejects only the first result: the counter goes from 0 to 1 on the first call, which
			// returns true.
			public boolean isInvalid(ResultJson<LinePeople> result) { return checks[0]++ == 0; }
			public void onSuccess(ResultJson<LinePeople> result) { people.onSuccess(result); }
			public void onFail(VolleyError error) { people.onFail(error); }
		};
		new LeJsHttp<>(context, "count", null, list(body("A1001", "tc", 2)), checking,
				new ActionLinePeopleParser()).doWork();
		Captured.await(people::done);

		// The rejected answer is requested again, giving two hits and two checks, and the second
		// answer is passed on to people.
		assertEquals(3, people.result.getData().getCount());
		assertEquals(2, checks[0]);
		assertEquals(2, hits("tc"));
	}
}
