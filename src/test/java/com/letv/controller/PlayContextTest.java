/*
 * Checks how PlayContext picks a definition from a list and a default id, along with its smaller
 * settings, in a Robolectric sandbox with a plain Application. The first test feeds in the
 * helper's three definitions and reads back the chosen level. The second covers the timer size
 * array, the meizi kind, the container lookup and destory.
 */
package com.letv.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.letv.controller.model.PlayDefination;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayContextTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ArrayList<PlayDefination> definitions() {
        ArrayList<PlayDefination> list = new ArrayList<>();
        for (String name : new String[] {"SD", "HD", "Full HD"}) {
            PlayDefination d = new PlayDefination();
            d.level = list.size() + 1;
            d.name = name;
            // Strips "Full " and lower-cases the name, so "Full HD" gives "fhd" and the others
            // give "sd" and "hd".
            d.id = name.replace("Full ", "F").toLowerCase();
            list.add(d);
        }
        return list;
    }

    @Test
    public void choosesTheDefaultDefinitionElseTheFirstAndKeepsAnEarlierChoice() {
        PlayContext context = new PlayContext(app);
        assertNull(context.getDefinationsMap());
        context.setDefinationsList(definitions(), "hd");
        // The map is expected keyed by level and printed in descending order, and the default id
        // hd is expected to select level 2.
        assertEquals("{3=Full HD, 2=HD, 1=SD}", context.getDefinationsMap().toString());
        assertEquals(2, context.getCurrentDefinationType());
        assertEquals("fhd", context.getDefinationIdByType(3));
        assertNull(context.getDefinationIdByType(9));

        // A level chosen here is expected to survive a later list: level 3 stays even though that
        // list names sd.
        context.setCurrentDefinationType(3);
        context.setDefinationsList(definitions(), "sd");
        assertEquals(3, context.getCurrentDefinationType());

        PlayContext other = new PlayContext(app);
        // A default id that matches no entry is expected to fall back to the first entry, level 1.
        other.setDefinationsList(definitions(), "none");
        assertEquals(1, other.getCurrentDefinationType());
    }

    @Test
    public void settingsMeiziKindsContainerAndDestroy() {
        PlayContext context = new PlayContext(app);
        // The array is read before the setter runs. So the test expects setTimerRectSize to write
        // into the same array that getTimerRectSize returned.
        int[] size = context.getTimerRectSize();
        context.setTimerRectSize(48, 24);
        assertArrayEquals(new int[] {48, 24}, size);

        assertTrue(context.isUseCloudMeizi());
        context.setMeizi(PlayContext.MEIZI_SAAS);
        assertTrue(context.isUseSaasMeizi());
        assertFalse(context.isUseLetvMeizi() || context.isUseOtherMeizi() || context.isUseCloudMeizi());

        FrameLayout container = new FrameLayout(app);
        View content = new View(app);
        container.addView(content);
        context.setVideoContentView(content);
        assertSame(container, context.getVideoContainer());

        assertNotNull(context.getJsProxy());
        context.destory();
        assertNull(context.getJsProxy());
    }
}
