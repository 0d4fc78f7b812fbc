package com.letv.autoapk.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.letv.autoapk.R;
import com.letv.autoapk.base.net.DisplayVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerLauncherTest {

    private PlayerActivity play(String videoId, int detailType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisplayVideoInfo info = new DisplayVideoInfo();
        info.setVideoId(videoId);
        info.setDetailType(detailType);
        PlayerLauncher.launch(Robolectric.buildActivity(Activity.class).setup().get(), info);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The loop runs at most 400 rounds of 25 ms, about ten seconds, and returns the activity
        // either way. Because the latest toast is not cleared here, a toast from an earlier call
        // in the same test also ends the loop.
        for (int i = 0; i < 400 && shadowOf(activity.videoView).getVideoPath() == null
                && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }

    @Test
    public void playsADownloadedFileOrTheDispatchedUrl() throws Exception {
        // Calling start again is harmless, since it does nothing while the server already runs in
        // this JVM.
        StubServer.start();
        // Detail type 20000 with a file path expects that path to be played unchanged. Type 0 with
        // vu1001 expects the media URL, and vu404 expects no path and the play_failed toast.
        assertEquals("/data/v.mp4", shadowOf(play("/data/v.mp4", 20000).videoView).getVideoPath());
        assertEquals("http://media.example/media/vu1001/hd.mp4", shadowOf(play("vu1001", 0).videoView).getVideoPath());
        assertTrue(shadowOf(play("vu404", 0).videoView).getVideoPath() == null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());
    }
}
