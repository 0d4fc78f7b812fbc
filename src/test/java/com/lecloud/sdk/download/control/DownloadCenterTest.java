/*
 * Exercises DownloadCenter end to end under Robolectric against the local StubServer. setUp writes
 * three download records into le_download.json in the app's files folder. It then registers two
 * observers: one turns callbacks into short strings in events, and the other records each list
 * size in updates. The tests drive resume, stop, cancel and retry on those records and poll with
 * await, which idles the main looper so that posted callbacks reach the observers.
 * assertServerBytes checks each finished download against a fresh fetch of the same URL.
 */
package com.lecloud.sdk.download.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lecloud.AppContextHolder;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadCenterTest {

    /**
     * Observer callbacks in arrival order, such as "start vu1001"; a run of progress callbacks
     * collapses into a single "progress" entry, so the expected sequence does not depend on how
     * many chunks arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * List size passed to each onDownloadUpdate, so the last entry tells how many records remain
     * after a change.
     */
    private final List<Integer> updates = new ArrayList<>();
    private DownloadCenter center;

    @Before
    public void setUp() throws Exception {
        // The engine's resolve and media requests go to this server, so it must be up before any
        // download starts.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        center = DownloadCenter.getInstances(app);
        // Three records sharing one uu. Ids 1 and 3 have an empty downloadUrl, which leaves the
        // engine to resolve one, while id 2 carries a direct media URL. The tests index them 0, 1
        // and 2 in this order.
        Files.write(new File(app.getFilesDir(), "le_download.json").toPath(), ("[{id:1, uu:'uu100', vu:'vu1001', downloadUrl:''},"
                + " {id:2, uu:'uu100', vu:'vu1002', downloadUrl:'http://media.example/media/vu1002/hd.mp4'},"
                + " {id:3, uu:'uu100', vu:'vu1004', downloadUrl:''}]").getBytes());
        center.registerDownloadObserver(new LeDownloadObserver() {
            @Override public void onDownloadStart(LeDownloadInfo info) { events.add("start " + info.getVu()); }
            @Override public void onGetVideoInfoRate(LeDownloadInfo info, List<String> rates) { events.add("rates " + rates); }
            @Override public void onDownloadInit(LeDownloadInfo info, String playUrl) { events.add("init " + playUrl); }
            // Adds "progress" only when the previous entry differs, so 50 progress calls leave one
            // entry; it reads the last entry, so an earlier callback such as start must already
            // have added one.
            @Override public void onDownloadProgress(LeDownloadInfo info) { if (!events.get(events.size() - 1).equals("progress")) { events.add("progress"); } }
            @Override public void onDownloadSuccess(LeDownloadInfo info) { events.add("success " + info.getVu()); }
            @Override public void onDownloadFailed(LeDownloadInfo info, String msg) { events.add("failed " + info.getVu()); }
            @Override public void onDownloadCancel(LeDownloadInfo info) { events.add("cancel " + info.getVu()); }
        });
        // A second observer that overrides only onDownloadUpdate; both observers are registered
        // side by side.
        center.registerDownloadObserver(new LeDownloadObserver() {
            @Override public void onDownloadUpdate(List<LeDownloadInfo> infos) { updates.add(infos.size()); }
        });
    }

    /** Waits for the state and, for an end of the transfer, for the observers to be told of it. */
    private void await(LeDownloadInfo info, int state) throws InterruptedException {
        // Picks the event that reports the wanted state: success for finished, failed for failed,
        // and start for any other state such as stopped.
        String told = (state == LeDownloadInfo.STATE_FINISHED ? "success " : state == LeDownloadInfo.STATE_FAILED ? "failed " : "start ") + info.getVu();
        // Up to 1000 rounds with 10 ms sleeps. It waits for both the state and the event, because
        // the transfer runs on other threads while callbacks posted to the main looper run only
        // when it is idled.
        for (int i = 0; i < 1000 && (info.getDownloadState() != state || !events.contains(told)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle flushes callbacks posted after the loop, and the assert fails the test if
        // the rounds ran out.
        ShadowLooper.idleMainLooper();
        assertEquals(state, info.getDownloadState());
    }

    /** Starts the download and returns once its first bytes are in, mid-transfer. */
    private void startAndAwaitFirstBytes(LeDownloadInfo info) throws InterruptedException {
        center.resumeDownload(info);
        // Polls every 2 ms for up to 5000 rounds and returns as soon as any bytes have landed. If
        // none arrive it still returns, and the caller's later asserts fail.
        for (int i = 0; i < 5000 && info.getProgress() == 0; i++) {
            Thread.sleep(2);
        }
    }

    private static void assertServerBytes(LeDownloadInfo info) throws Exception {
        // Refetches the URL so that progress, fileLength and the saved file are all compared, byte
        // for byte, with what the server serves.
        byte[] served = new URL(info.getDownloadUrl()).openStream().readAllBytes();
        assertEquals(served.length, info.getProgress());
        assertEquals(served.length, info.getFileLength());
        assertArrayEquals(served, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
    }

    @Test
    public void resumeResolvesTheRecordAndDownloadsItWithProgress() throws Exception {
        // Record 0 has no URL, so resume must resolve it first; the expected events show the rate
        // list and the chosen hd URL before any progress.
        List<LeDownloadInfo> list = center.getDownloadInfoList();
        assertEquals("vu1001", list.get(0).getVu());
        center.resumeDownload(list.get(0));
        await(list.get(0), LeDownloadInfo.STATE_FINISHED);
        assertServerBytes(list.get(0));
        // The name comes from the resolve answer, since the seeded record has none.
        assertEquals("Harbor at Dawn", list.get(0).getFileName());
        assertEquals("[start vu1001, rates [sd, hd, fhd], init http://media.example/media/vu1001/hd.mp4, progress,"
                + " success vu1001]", events.toString());
        assertEquals(Integer.valueOf(3), updates.get(updates.size() - 1));

        // each list handed out is fresh: clearing it leaves the records
        center.getDownloadInfoList().clear();
        assertEquals(3, center.getDownloadInfoList().size());

        // With true, cancel removes the saved file as well as the record, so the last list size
        // drops from 3 to 2.
        center.cancelDownload(list.get(0), true);
        ShadowLooper.idleMainLooper();
        assertFalse(new File(list.get(0).getFileSavePath()).exists());
        assertEquals("cancel vu1001", events.get(events.size() - 1));
        assertEquals(Integer.valueOf(2), updates.get(updates.size() - 1));
    }

    @Test
    public void stopKeepsThePartAndResumeFinishes() throws Exception {
        LeDownloadInfo info = center.getDownloadInfoList().get(1);
        startAndAwaitFirstBytes(info);
        // Stopping mid-transfer keeps the part, and the check below confirms that it is shorter
        // than the full length; the second resume must continue it to an exact copy.
        center.stopDownload(info);
        await(info, LeDownloadInfo.STATE_STOPPED);
        assertTrue(info.getProgress() < info.getFileLength());
        center.resumeDownload(info);
        await(info, LeDownloadInfo.STATE_FINISHED);
        assertServerBytes(info);
    }

    @Test
    public void failuresEndInStateFourAndRetryRecovers() throws Exception {
        List<LeDownloadInfo> list = center.getDownloadInfoList();
        // Resuming record 2 is expected to end in the failed state, with failed as its last event.
        center.resumeDownload(list.get(2));
        await(list.get(2), LeDownloadInfo.STATE_FAILED);
        assertEquals("failed vu1004", events.get(events.size() - 1));

        // the server stops in the middle of the transfer: the part stays for the retry's Range request
        startAndAwaitFirstBytes(list.get(1));
        // Stopping the server while bytes are flowing makes the transfer fail part way. The
        // finally block restarts the server even if await throws, so later tests still have one.
        StubServer.stop();
        try {
            await(list.get(1), LeDownloadInfo.STATE_FAILED);
        } finally {
            StubServer.start();
        }
        assertTrue(list.get(1).getProgress() > 0);
        assertTrue(list.get(1).getProgress() < list.get(1).getFileLength());
        // The final byte comparison shows that the part kept from the failure and the retried rest
        // join into the full response.
        center.retryDownload(list.get(1));
        await(list.get(1), LeDownloadInfo.STATE_FINISHED);
        assertServerBytes(list.get(1));
    }
}
