/*
 * Sends real GET requests through the shared request queue and checks how DispatcherEvent and
 * PlayError turn the resulting Volley errors into text and report JSON, once for a 404 and once
 * for a timeout.
 */
package com.lecloud.entity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.lecloud.Captured;
import com.lecloud.base.net.HttpRequest;
import com.lecloud.base.net.RequestBuilder;
import com.lecloud.base.net.RequestQueueManager;
import com.lecloud.volley.NotFoundError;
import com.lecloud.volley.TimeoutError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatcherEventTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private HttpRequest send(String url, int timeout, Captured<String> callback) {
		// The connect and read timeouts take the same value; the helper blocks until the callback
		// holds a result or an error.
		HttpRequest request = new RequestBuilder().method(Request.Method.GET).connectTimeout(timeout).readTimeout(timeout).url(url)
				.callback(callback).build();
		RequestQueueManager.getInstance(context).add(request);
		Captured.await(callback::done);
		return request;
	}

	@Test
	public void notFoundTextCodeAndReport() throws Exception {
		StubServer.start();
		Captured<String> callback = new Captured<>();
		HttpRequest request = send("http://api.stream-host.example/rtmp/getPlayerConfigeration?activityId=nope", 8000, callback);

		assertTrue(callback.error instanceof NotFoundError);
		// The text is the status code, a newline, then a status label with the code and the
		// response body.
		assertEquals("404\nhttp 状态码：404 no activity nope", DispatcherEvent.parseVolleyError(callback.error));
		// setHttpCode fills the report from the error: its status code as httpCode, the request
		// URL as api, and the body as response.
		JSONObject report = new JSONObject(new PlayError(request, 1, "config").setHttpCode(callback.error).getReportBody());
		assertEquals("404", report.getString("httpCode"));
		assertEquals(request.getUrl(), report.getString("api"));
		assertEquals("no activity nope", report.getString("response"));
	}

	@Test
	public void timeOutTextAndNoCode() throws Exception {
		// Port 0 lets the system choose a free port; the socket never accepts the connection or
		// replies, so the 300 ms timeout ends the request.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Captured<String> callback = new Captured<>();
			send("http://api.stream-host.example:" + silent.getLocalPort() + "/rtmp/getOnlineUserCount", 300, callback);

			assertTrue(callback.error instanceof TimeoutError);
			// A timeout has no response, so the text is only the timeout message plus a newline,
			// and the status code is empty.
			assertEquals("请求超时\n", DispatcherEvent.parseVolleyError(callback.error));
			assertEquals("", DispatcherEvent.getHttpStatusCode(callback.error));
			// With no response, the report holds only the error code that was set beforehand.
			assertEquals("{\"errorCode\":\"T1\"}", new PlayError(2).setErrorCode("T1").setHttpCode(callback.error).getReportBody());
		}
	}
}
