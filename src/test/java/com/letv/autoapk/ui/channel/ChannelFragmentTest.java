/*
 * Drives MainActivity's channel page under Robolectric against the StubServer's channel data. The
 * first channel fills a header card, the rest fill a grid, and a tap starts PlayerActivity; played
 * builds that player and reads the video path it ends up with. Loading runs off the main thread,
 * so await sleeps and idles the main looper until a condition holds. headerTitle, gridTitles and
 * shows read what is on screen. pull fakes a drag down the page to trigger a reload, and the last
 * test changes what the reload returns by pointing the stub.server.data property at a temporary
 * folder, then stops the server to reach the error view.
 */
package com.letv.autoapk.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letv.autoapk.R;
import com.letv.autoapk.base.net.DisplayVideoInfo;
import com.letv.autoapk.base.activity.ContainerActivity;
import com.letv.autoapk.ui.main.MainActivity;
import com.letv.autoapk.ui.offline.OfflineFragment;
import com.letv.autoapk.ui.player.PlayerActivity;
import com.letv.autoapk.widgets.MyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ChannelFragmentTest {

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    StubServer.start();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Each test starts with the channel list loaded and the header card shown.
    await(() -> headerTitle() != null);
  }

  /**
   * Up to 200 rounds of 50 ms. Sleeping before each idle gives background work time to post its
   * results, and the final assert turns a timeout into a failure.
   */
  private static void await(BooleanSupplier shown) throws InterruptedException {
    for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(shown.getAsBoolean());
  }

  private String headerTitle() {
    View title = activity.findViewById(R.id.channel_card_title);
    // Returns null both when the view is missing and when it exists but is hidden; the error case
    // in the last test relies on the hidden case.
    return title != null && title.isShown() ? ((TextView) title).getText().toString() : null;
  }

  private List<String> gridTitles() {
    GridView grid = (GridView) activity.findViewById(android.R.id.list);
    List<String> titles = new ArrayList<String>();
    // Reads only the children the grid has laid out, and skips children that have no
    // channel_item_title.
    for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
      View title = grid.getChildAt(i).findViewById(R.id.channel_item_title);
      if (title != null) {
        titles.add(((TextView) title).getText().toString());
      }
    }
    return titles;
  }

  private boolean shows(String text) {
    return shows(activity.getWindow().getDecorView(), text);
  }

  /**
   * Depth-first search for a visible TextView whose whole text equals text; a partial match does
   * not count.
   */
  private static boolean shows(View view, String text) {
    if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (shows(((ViewGroup) view).getChildAt(i), text)) {
        return true;
      }
    }
    return false;
  }

  private void pull() {
    View page = activity.findViewById(R.id.fragment_channel_page_gv);
    long now = SystemClock.uptimeMillis();
    // Down at y 10, a move to y 300 within 200 ms and up at 300: a 290-pixel downward drag from
    // near the top, which the test uses to start a reload.
    page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 100, 300, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 300, 0));
  }

  @Test
  public void startShowsFirstChannelInHeaderOthersInGridAndDrawerOpensOfflineList() {
    assertEquals("News", headerTitle());
    assertTrue(shows("Headlines every hour"));
    assertEquals(List.of("Sports", "Films", "Music"), gridTitles());
    // The title bar is the first child of the main content's first child. Its child 0 is clicked
    // below to toggle the drawer, and child 1 holds the title.
    ViewGroup titleBar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0);
    titleBar = (ViewGroup) titleBar.getChildAt(0);
    assertEquals("Channels", ((TextView) titleBar.getChildAt(1)).getText().toString());
    View drawer = activity.findViewById(R.id.main_drawer);
    assertEquals(View.GONE, drawer.getVisibility());
    // Each click on child 0 flips the drawer between shown and gone.
    titleBar.getChildAt(0).performClick();
    assertTrue(drawer.isShown());
    assertTrue(shows(drawer, "Channels"));
    titleBar.getChildAt(0).performClick();
    assertEquals(View.GONE, drawer.getVisibility());

    titleBar.getChildAt(0).performClick();
    // Choosing the offline entry closes the drawer and starts ContainerActivity with
    // OfflineFragment's class name in the fragmentname extra.
    activity.findViewById(R.id.main_drawer_offline).performClick();
    assertEquals(View.GONE, drawer.getVisibility());
    Intent offline = shadowOf(activity).getNextStartedActivity();
    assertEquals(ContainerActivity.class.getName(), offline.getComponent().getClassName());
    assertEquals(OfflineFragment.class.getName(), offline.getStringExtra("fragmentname"));
  }

  /** The path that the player started from this intent plays, once the dispatch has answered. */
  private static String played(Intent intent) throws InterruptedException {
    assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
    // Building the player from the started intent runs its setup; the path is set only once the
    // dispatch answers, so await waits for it.
    PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    await(() -> shadowOf(video).getVideoPath() != null);
    return shadowOf(video).getVideoPath();
  }

  @Test
  public void tappingHeaderOrRowPlaysThatChannelsVideoFromTheDispatch() throws Exception {
    ((View) activity.findViewById(R.id.channel_card_image_iv).getParent()).performClick();
    assertTrue(played(shadowOf(activity).getNextStartedActivity())
        .matches("http://media\\.example/media/vu1001/\\w+\\.mp4"));
    GridView grid = (GridView) activity.findViewById(android.R.id.list);
    // Films is taken at index numColumns + 1, used both as the child index and as the item
    // position and id; with 2 columns that is 3.
    int films = grid.getNumColumns() + 1;
    grid.performItemClick(grid.getChildAt(films), films, films);
    assertTrue(played(shadowOf(activity).getNextStartedActivity())
        .matches("http://media\\.example/media/vu1003/\\w+\\.mp4"));
  }

  @Test
  public void aBannerPageShowsItsVideoAndATapPlaysIt() throws Exception {
    List<DisplayVideoInfo> videos = new ArrayList<DisplayVideoInfo>();
    for (String id : new String[] {"vu1001", "vu1002", "vu1003"}) {
      DisplayVideoInfo video = new DisplayVideoInfo();
      video.setVideoId(id);
      video.setVideoTitle("title " + id);
      videos.add(video);
    }
    // one page view per pager position: the three videos and a wrap page at each end
    List<View> pages = new ArrayList<View>();
    for (int i = 0; i < 5; i++) {
      FrameLayout page = new FrameLayout(activity);
      page.addView(new TextView(activity));
      page.getChildAt(0).setId(R.id.channel_banner_title);
      page.addView(new TextView(activity));
      page.getChildAt(1).setId(R.id.channel_banner_desc);
      page.addView(new MyImageView(activity, null));
      page.getChildAt(2).setId(R.id.channel_banner_image_iv);
      pages.add(page);
    }
    // Position 2 of the five pages is the second video, because position 0 is the wrap page, so
    // the title must read vu1002.
    View page = (View) new ChannelBannerAdapter(activity, videos, pages).instantiateItem(new FrameLayout(activity), 2);
    assertEquals("title vu1002", ((TextView) page.findViewById(R.id.channel_banner_title)).getText().toString());
    page.performClick();
    assertTrue(played(shadowOf(activity).getNextStartedActivity())
        .matches("http://media\\.example/media/vu1002/\\w+\\.mp4"));
  }

  @Test
  public void pullLoadsWhatTheServerNowHoldsAndShowsNetworkErrorWhenItIsDown() throws Exception {
    // Copies the server's channels.json without the first tenant's first channel. A reload from
    // that copy should then show Sports in the header and only Films and Music in the grid.
    JsonArray tenants = JsonParser.parseString(StubServer.readData("channels.json")).getAsJsonArray();
    ((JsonObject) tenants.get(0)).getAsJsonArray("channels").remove(0);
    Path dir = Files.createTempDirectory("channels");
    Files.writeString(dir.resolve("channels.json"), tenants.toString());
    String data = System.getProperty("stub.server.data");
    // The finally block puts the old data folder back even if the wait fails, so other tests read
    // the usual data.
    System.setProperty("stub.server.data", dir.toString());
    try {
      pull();
      await(() -> "Sports".equals(headerTitle()) && gridTitles().equals(List.of("Films", "Music")));
    } finally {
      System.setProperty("stub.server.data", data);
    }
    // With the server down the reload fails, so the network error text must show and the header
    // card must be gone; the finally block restarts the server.
    StubServer.stop();
    try {
      pull();
      await(() -> shows(activity.getString(R.string.network_error)) && headerTitle() == null);
    } finally {
      StubServer.start();
    }
  }
}
