package com.letv.autoapk.ui.main;

import android.os.Bundle;
import android.view.View;

import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.BaseActivity;
import com.letv.autoapk.ui.channel.ChannelFragment;
import com.letv.autoapk.ui.offline.OfflineLauncher;

/** The launcher: the channel page, with a drawer that holds the channel and offline entries. */
public class MainActivity extends BaseActivity {

  private View drawer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    drawer = findViewById(R.id.main_drawer);
    // The channel page is already shown under the drawer: its entry just closes the drawer.
    findViewById(R.id.main_drawer_channel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleDrawer();
      }
    });
    findViewById(R.id.main_drawer_offline).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleDrawer();
        OfflineLauncher.startOffline(MainActivity.this);
      }
    });
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().add(R.id.main_content, new ChannelFragment()).commit();
    }
  }

  /** Opens the drawer, or closes it when open. */
  public void toggleDrawer() {
    drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
  }
}
