/*
 * Checks the JSON settings that SdkPrividerJsContext gives its script, and that logRequest sends a
 * log URL to the server.
 */
package com.lecloud.js.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.lecloud.AppContextHolder;
import com.lecloud.Captured;
import com.lecloud.js.event.callback.CurrentVideoCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPrividerJsContextTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsForTheJs() throws Exception {
		SdkPrividerJsContext js = new SdkPrividerJsContext(context);
		// No user setting has been made yet, so the object is empty.
		assertEquals("{}", js.getUserSetting());
		js.setUserId("u7");
		assertEquals("u7", new JSONObject(js.getUserSetting()).getString("userId"));

		assertEquals(context.getPackageName(), new JSONObject(js.getSystemSetting()).getString("package"));

		js.setVid("v1");
		js.setLiveid("l1");
		// Before vod mode is switched on, the video setting includes the live id.
		assertTrue(new JSONObject(js.getVideoSetting()).has("liveid"));
		js.setVodMode(true);
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		js.setCurrentVideoCallback(new CurrentVideoCallback() {
			public float getCurrentPercent() { return 0.5f; }
			public long getCurrentPosition() { return 90500; }
			public int getVideoWidth() { return 640; }
			public int getVideoHeight() { return 360; }
		});
		JSONObject video = new JSONObject(js.getVideoSetting());
		assertEquals("v1", video.getString("vid"));
		// In vod mode the live id is left out, and the current-video callback supplies the
		// playback values.
		assertFalse(video.has("liveid"));
		// A position of 90500 ms is reported in whole seconds, as 90.
		assertEquals(90, video.getInt("time"));
		assertEquals(7 * 100 / 15, video.getInt("volume"));
	}

	@Test
	public void logRequestReachesTheLogServer() {
		StubServer.start();
		AppContextHolder.setContext(context);
		List<String> logs = StubServer.record("stream-host/log/play");
		SdkPrividerJsContext js = new SdkPrividerJsContext(context);
		// logRequest accepts either JSON with a url field or a bare URL with spaces around it;
		// each request arrives with its vid query recorded as a map.
		js.logRequest("{\"url\":\"http://api.stream-host.example/log/play?vid=json1\"}");
		js.logRequest(" http://api.stream-host.example/log/play?vid=plain1 ");
		Captured.await(() -> logs.contains("{vid=json1}") && logs.contains("{vid=plain1}"));
		assertTrue(logs.contains("{vid=json1}") && logs.contains("{vid=plain1}"));
	}
}
