/*
 * Tests the offline downloads screen, which OfflineLauncher starts in ContainerActivity, and holds
 * static helpers that OfflineAlbumFragmentTest reuses. store writes records straight into
 * le_download.json, the same file DownloadCenterTest seeds for DownloadCenter, so each test sets
 * the engine's state before the screen opens. rows, row and text read the list's children. click
 * and waitFor idle the main looper so that posted work runs, and events attaches an observer to
 * the shared DownloadCenter. The tests cover how singles and albums are grouped, the empty view,
 * selection and deletion in edit mode, and what a tap does in each download state with and without
 * wifi.
 */
package com.letv.autoapk.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;
import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.ContainerActivity;
import com.letv.autoapk.ui.player.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class OfflineFragmentTest {

    /**
     * Static so that the helpers and OfflineAlbumFragmentTest can reach it; it must be set to the
     * current application before store or startOffline is used.
     */
    static Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Stores a download as the engine keeps it; a finished one gets its file. */
    static File store(String vu, String albumId, int state, String url) throws Exception {
        // The file is named after vu in the files folder. Only state 3 gets 2048 zero bytes, but
        // the path goes into the record in every case.
        File file = new File(app.getFilesDir(), vu + ".mp4");
        if (state == 3) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
        }
        File records = new File(app.getFilesDir(), "le_download.json");
        // Appends to any records already stored, so successive calls in one test build one list,
        // with ids 1, 2, 3 in call order.
        JSONArray list = new JSONArray(records.exists() ? new String(Files.readAllBytes(records.toPath())) : "[]");
        // string1 holds a JSON text with albumId and the title "T " + vu, which the row checks
        // match on. fileLength and progress are 2048 only for state 3 and 0 otherwise.
        list.put(new JSONObject().put("id", list.length() + 1).put("uu", "uu100").put("vu", vu)
                .put("fileSavePath", file.getPath()).put("downloadUrl", url)
                .put("fileLength", state == 3 ? 2048 : 0).put("progress", state == 3 ? 2048 : 0)
                .put("downloadState", state)
                .put("string1", "{\"albumId\":\"" + albumId + "\",\"videoTitle\":\"T " + vu + "\"}"));
        Files.write(records.toPath(), list.toString().getBytes());
        return file;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of 25 ms, idling before each sleep so that work already posted can meet
        // the condition quickly; the closing assert fails on timeout.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    static Activity startOffline() throws Exception {
        // A plain Activity acts as the caller. Robolectric only records the started intent, so the
        // test builds ContainerActivity from it itself.
        OfflineLauncher.startOffline(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        final Activity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // The screen counts as loaded once either the list or the empty view exists.
        waitFor(() -> activity.findViewById(android.R.id.list) != null
                || activity.findViewById(R.id.offline_no_data) != null);
        return activity;
    }

    /** The rows' titles, "*" before an album row. */
    static List<String> rows(Activity activity) {
        // Idles first so that pending list changes are laid out before reading.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<String>();
        // Starts at child 1, as row also does, so child 0 is never read as a download row.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object tag = row.getTag();
            // A holder tag with viewType 0 marks an album row and gets the asterisk.
            titles.add((tag instanceof OfflineItemHolder && ((OfflineItemHolder) tag).viewType == 0 ? "*" : "")
                    + text(row, R.id.text_title));
        }
        return titles;
    }

    static View row(Activity activity, String vu) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 1; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.text_title).equals("T " + vu)) {
                return list.getChildAt(i);
            }
        }
        // Returns null when no laid-out row carries that title.
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether a shown view under root holds this text. */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches any view whose text contains text, ignoring case, as View.findViewsWithText does
        // with FIND_VIEWS_WITH_TEXT.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static void click(View view) {
        // Idles after the click so that work posted by the handler has run before the caller
        // checks.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setWifi(boolean wifi) {
        // Both network states report connected; only the type changes between wifi and mobile.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
    }

    /** Records the download engine's events as "event vu". */
    static List<String> events() {
        // Records only start, stop and failed callbacks. The list fills as callbacks run, so a
        // test reads it after waiting.
        final List<String> events = new ArrayList<String>();
        DownloadCenter.getInstances(app).registerDownloadObserver(new LeDownloadObserver() {
            @Override
            public void onDownloadStart(LeDownloadInfo info) {
                events.add("start " + info.getVu());
            }

            @Override
            public void onDownloadStop(LeDownloadInfo info) {
                events.add("stop " + info.getVu());
            }

            @Override
            public void onDownloadFailed(LeDownloadInfo info, String msg) {
                events.add("failed " + info.getVu());
            }
        });
        return events;
    }

    static void assertPlayerOn(String path) {
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the local file path in the videoId extra.
        assertEquals(path, player.getStringExtra("videoId"));
        // Compares detailType with 20000; the default of 0 makes a missing extra fail.
        assertEquals(20000, player.getIntExtra("detailType", 0));
    }

    @Test
    public void listsSingleVideosThenOneRowPerAlbum() throws Exception {
        store("vu1", "9", 3, "");
        store("vu2", "0", 3, "");
        store("vu3", "9", 3, "");
        store("vu4", "7", 3, "");
        Activity activity = startOffline();
        // vu1 and vu3 share album 9 and collapse into one starred row titled vu3, while vu2 and
        // vu4 come first as plain rows.
        assertEquals(Arrays.asList("T vu2", "T vu4", "*T vu3"), rows(activity));
    }

    @Test
    public void noDownloadsShowsTheEmptyView() throws Exception {
        Activity activity = startOffline();
        assertTrue(shows(activity.getWindow().getDecorView(), app.getString(R.string.offline_no_data)));
    }

    @Test
    public void editSelectsAndDeletes() throws Exception {
        File single = store("vu1", "0", 3, "");
        File inAlbum = store("vu2", "5", 3, "");
        store("vu3", "5", 3, "");
        Activity activity = startOffline();
        View edit = (View) activity.findViewById(android.R.id.edit).getParent();
        View bar = activity.findViewById(R.id.bottom_bar);
        click(edit);
        assertEquals(View.VISIBLE, bar.getVisibility());
        rows(activity);
        // vu1 is a single row, so selecting it gives Delete(1). The album row at child 2 then adds
        // its two videos, giving Delete(3).
        click(row(activity, "vu1"));
        assertEquals("Delete(1)", text(bar, R.id.delete));
        click(((ListView) activity.findViewById(android.R.id.list)).getChildAt(2));
        assertEquals("Delete(3)", text(bar, R.id.delete));
        // select_all toggles: pressed with all 3 chosen it clears the count to 0, and pressed
        // again it selects all 3.
        click(activity.findViewById(R.id.select_all));
        assertEquals("Delete(0)", text(bar, R.id.delete));
        click(activity.findViewById(R.id.select_all));
        assertEquals("Delete(3)", text(bar, R.id.delete));
        click(edit);
        // Leaving edit mode hides the bottom bar.
        assertEquals(View.GONE, bar.getVisibility());

        click(edit);
        rows(activity);
        click(row(activity, "vu1"));
        click(activity.findViewById(R.id.delete));
        assertFalse(single.exists());
        // Deleting the single removes its file and leaves only the album row.
        assertEquals(Arrays.asList("*T vu3"), rows(activity));
        click(edit);
        // Child 1 is now the album row, and deleting it removes both of its videos and every
        // record.
        click(((ListView) activity.findViewById(android.R.id.list)).getChildAt(1));
        click(activity.findViewById(R.id.delete));
        assertFalse(inAlbum.exists());
        assertTrue(DownloadCenter.getInstances(app).getDownloadInfoList().isEmpty());
        assertTrue(shows(activity.getWindow().getDecorView(), app.getString(R.string.offline_no_data)));
    }

    @Test
    public void tapActsByDownloadStateAndRowsFollowTheEngine() throws Exception {
        store("vu1001", "0", 1, "http://media.example/media/vu1001/hd.mp4");
        store("vu1002", "0", 2, "http://media.example/media/vu1002/sd.mp4");
        store("vu1003", "0", 0, "");
        store("vu1004", "0", 4, "");
        File done = store("vu9", "0", 3, "");
        final Activity activity = startOffline();
        List<String> events = events();
        rows(activity);
        // The taps below run first with wifi off, then again with wifi on.
        setWifi(false);

        // With wifi off, a tap on vu1001 stops it and its state text turns to download_hint_start.
        // The taps on vu1002 and vu1004 add no event, so the stop is the only one recorded.
        click(row(activity, "vu1001"));
        waitFor(() -> text(row(activity, "vu1001"), R.id.text_state).equals(app.getString(R.string.download_hint_start)));
        click(row(activity, "vu1002"));
        click(row(activity, "vu1004"));
        assertEquals(Arrays.asList("stop vu1001"), events);

        // vu1003 has no URL and its tap still starts it with wifi off; once its size reads 192K,
        // its progress bar must be hidden.
        click(row(activity, "vu1003"));
        waitFor(() -> text(row(activity, "vu1003"), R.id.text_size).equals("192K"));
        assertEquals(View.GONE, row(activity, "vu1003").findViewById(R.id.pb_download).getVisibility());

        setWifi(true);
        // With wifi on, vu1002 and vu1004 start, and vu1004 ends with failed. The set comparison
        // ignores the order in which callbacks arrive from the transfers.
        click(row(activity, "vu1002"));
        click(row(activity, "vu1004"));
        waitFor(() -> text(row(activity, "vu1002"), R.id.text_size).equals("80K") && events.contains("failed vu1004"));
        assertEquals(new HashSet<String>(Arrays.asList("stop vu1001", "start vu1003", "start vu1002", "start vu1004",
                "failed vu1004")), new HashSet<String>(events));

        // vu9 is finished, so the tap plays its local file.
        click(row(activity, "vu9"));
        assertPlayerOn(done.getPath());
    }
}
