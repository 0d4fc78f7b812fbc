package com.letv.autoapk.ui.channel;

import android.view.View;

import com.letv.autoapk.ui.main.MainActivity;

/** The title bar's drawer button: opens the launcher's drawer, or closes it when open. */
class DrawerMenuClickListener implements View.OnClickListener {
  final ChannelFragment fragment;

  DrawerMenuClickListener(ChannelFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ((MainActivity) fragment.getActivity()).toggleDrawer();
  }
}
