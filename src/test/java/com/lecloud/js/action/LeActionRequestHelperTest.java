/*
 * Calls the activity request helpers through a JavaJsProxy against the stub server, then checks
 * the parsed results and which requests the server saw. StubServer.record gives a list of hits on
 * one path that keeps growing, so each test takes its size before a call and compares afterwards.
 */
package com.lecloud.js.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lecloud.AppContextHolder;
import com.lecloud.Captured;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.webview.JavaJsProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeActionRequestHelperTest {

	private JavaJsProxy proxy;

	@Before
	public void setUp() {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		AppContextHolder.setContext(context);
		proxy = new JavaJsProxy(new SdkPrividerJsContext(context), context);
	}

	@Test
	public void countReportAndConfigOfAnActivity() {
		Captured<LinePeople> people = new Captured<>();
		Captured<LinePeople> report = new Captured<>();
		Captured<ActionLiveConfig> config = new Captured<>();
		// Earlier tests may already have hit this path, which is why a baseline count is taken.
		List<String> reports = StubServer.record("stream-host/rtmp/reportActivity");
		int reported = reports.size();
		LeActionRequestHelper.requestLinePeople(proxy, "A1001", people);
		LeActionRequestHelper.requestInformMessage(proxy, "A1001", report);
		LeActionRequestHelper.requestActionConfig(proxy, "A1001", config);
		// All three requests are sent together, and the wait ends only when every callback has
		// answered.
		Captured.await(() -> people.done() && report.done() && config.done());

		assertEquals(3, people.result.getData().getCount());
		assertEquals(reported + 1, reports.size());
		// The report request carries the activity id and an ip parameter.
		assertTrue(reports.get(reported).contains("activityId=A1001, ip="));
		assertEquals("A1001", config.result.getData().getActivityId());
	}

	@Test
	public void emptyActivityIdSendsNothing() {
		List<String> hits = StubServer.record("stream-host/rtmp/getOnlineUserCount");
		int before = hits.size();
		Captured<LinePeople> people = new Captured<>();
		LeActionRequestHelper.requestLinePeople(proxy, "", people);
		// The condition never holds, so this waits the full 1.5 s to give any stray request time
		// to arrive.
		Captured.await(() -> false, 1500);

		assertFalse(people.done());
		// An empty id must neither answer the callback nor reach the server.
		assertEquals(before, hits.size());
	}
}
