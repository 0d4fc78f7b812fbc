/*
 * Follows an album from the offline list into DetailActivity, using OfflineFragmentTest's helpers
 * through the static import. It stores vu1, vu1002 and vu3 in album 5 and vu4 with album id 0,
 * then opens the album row. It checks the album's row order, a tap on a finished and on an
 * unfinished video, deletion of one selected row and of all rows, and the back control. The shared
 * static app field is set here because this class has no setUp of its own.
 */
package com.letv.autoapk.ui.offline;

import static com.letv.autoapk.ui.offline.OfflineFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class OfflineAlbumFragmentTest {

    @Test
    public void albumRowOpensItsVideosWithEditDeleteAndTaps() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        File first = store("vu1", "5", 3, "");
        store("vu1002", "5", 2, "http://media.example/media/vu1002/hd.mp4");
        File third = store("vu3", "5", 3, "");
        store("vu4", "0", 3, "");
        Activity offline = startOffline();
        // Child 0 is left out by the row helpers; child 2 is the album row, which comes after
        // vu4's single row at child 1.
        click(((ListView) offline.findViewById(android.R.id.list)).getChildAt(2));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        final Activity album = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> album.findViewById(android.R.id.list) != null);
        // The album lists vu1002, vu3 and vu1, not the order in which they were stored.
        assertEquals(Arrays.asList("T vu1002", "T vu3", "T vu1"), rows(album));

        click(row(album, "vu1"));
        // vu1 is finished, so the tap opens the player on its local file.
        assertPlayerOn(first.getPath());
        setWifi(true);
        // vu1002 is unfinished and has a URL; with wifi on, its tap starts the transfer, and the
        // size text reaches 128K once the server's file is in.
        click(row(album, "vu1002"));
        waitFor(() -> text(row(album, "vu1002"), R.id.text_size).equals("128K"));

        View edit = (View) album.findViewById(android.R.id.edit).getParent();
        click(edit);
        click(row(album, "vu1"));
        // Delete(n) counts the selected rows; here that is only vu1.
        assertEquals("Delete(1)", text(edit.getRootView(), R.id.delete));
        click(album.findViewById(R.id.delete));
        assertFalse(first.exists());
        assertEquals(Arrays.asList("T vu1002", "T vu3"), rows(album));
        click(edit);
        click(album.findViewById(R.id.select_all));
        // select_all picks the two rows still left, vu1002 and vu3.
        assertEquals("Delete(2)", text(edit.getRootView(), R.id.delete));
        click(album.findViewById(R.id.delete));
        assertFalse(third.exists());
        assertTrue(shows(album.getWindow().getDecorView(), app.getString(R.string.album_empty)));

        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the root's first child acts as back, and clicking it finishes the
        // activity.
        click(((ViewGroup) root.getChildAt(0)).getChildAt(0));
        assertTrue(album.isFinishing());
    }
}
