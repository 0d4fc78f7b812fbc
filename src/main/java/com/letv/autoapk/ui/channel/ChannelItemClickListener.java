/*
 * Click handler that opens the player for one fixed channel, using the context of the given
 * ChannelFragment; ChannelFragment.bindHeader attaches it to the header card.
 */
package com.letv.autoapk.ui.channel;

import android.view.View;

import com.letv.autoapk.ui.player.PlayerLauncher;

class ChannelItemClickListener implements View.OnClickListener {
  final ChannelFragment fragment;
  final ChannelVideoInfo info;

  ChannelItemClickListener(ChannelFragment fragment, ChannelVideoInfo channelVideoInfo) {
    this.fragment = fragment;
    info = channelVideoInfo;
  }

  @Override
  public void onClick(View v) {
    PlayerLauncher.launch(fragment.context, info);
  }
}
