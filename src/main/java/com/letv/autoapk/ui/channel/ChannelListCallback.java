package com.letv.autoapk.ui.channel;

import android.os.Handler;

/**
 * Told the outcome of each channel list load. On the main thread, before the base fragment looks
 * at isDataLoaded, it marks the data loaded when the load brought channels while the channel views
 * are on screen: refreshData then rebinds them in place. Otherwise the base fragment builds the
 * content, or shows its empty or error view.
 */
class ChannelListCallback {
  final ChannelFragment fragment;
  private final Handler handler;

  ChannelListCallback(ChannelFragment fragment, Handler handler) {
    this.fragment = fragment;
    this.handler = handler;
  }

  void onResult(final int code) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        fragment.dataLoaded = code == 0 && fragment.hasVideos() && fragment.gridView != null
            && fragment.gridView.isShown();
      }
    });
  }
}
