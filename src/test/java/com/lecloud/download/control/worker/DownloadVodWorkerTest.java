/*
 * Runs DownloadVodWorker and DownloadSaasVodWorker against the stub server and records each
 * callback as a line of text in heard, in the order the callbacks arrive. The tests compare that
 * list, so they check both which callbacks fire and their order.
 */
package com.lecloud.download.control.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lecloud.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadVodWorkerTest {

    private final List<String> heard = new ArrayList<>();
    private Context context;

    /**
     * Formats each event so that a whole run can be compared as one string; the map prints in
     * insertion order.
     */
    private final DownloadVodWorker.DownloadVodCallback callback = new DownloadVodWorker.DownloadVodCallback() {
        @Override public void getVideoInfo(LinkedHashMap<String, String> videoMap, String videoTitle, String defaultDefinition) { heard.add("info " + videoMap + " " + videoTitle + " " + defaultDefinition); }
        @Override public void canBeDownload(boolean canBeDownload) { heard.add("download " + canBeDownload); }
        @Override public void onError() { heard.add("error"); }
    };

    @Before
    public void setUp() {
        // The stub server and the app context holder are set up before any worker is built,
        // because the tests create the workers themselves.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all, and
     * returns the list even if fewer events came.
     */
    private List<String> await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return heard;
    }

    @Test
    public void vodWorkerHandsOnDownloadableTitleAndDefinitions() throws Exception {
        new DownloadVodWorker(context, callback, null).playVideo("uu100", "vu1002", null, null, null);
        // The downloadable flag arrives before the video info, which carries the sd and hd URLs,
        // the title and sd as the default definition.
        assertEquals("[download true, info {sd=http://media.example/media/vu1002/sd.mp4, "
                + "hd=http://media.example/media/vu1002/hd.mp4} Mountain Trail sd]", await(2).toString());
    }

    @Test
    public void saasWorkerTellsVideoThatCanNotBeDownloaded() throws Exception {
        new DownloadSaasVodWorker(context, callback, null).playVideo("uu100", "vu1004", "0");
        // Only the first event is checked; this video is expected to be reported as not
        // downloadable.
        assertEquals("download false", await(2).get(0));
    }

    @Test
    public void unknownVideoEndsInError() throws Exception {
        new DownloadVodWorker(context, callback, null).playVideo("uu100", "vu9999", null, null, null);
        // An unknown id produces a single error, with no download or info event.
        assertEquals("[error]", await(1).toString());
    }
}
