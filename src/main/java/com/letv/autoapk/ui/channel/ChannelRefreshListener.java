package com.letv.autoapk.ui.channel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.letv.autoapk.widgets.HeaderGridView;

/**
 * Pull to refresh: loads the list again off the main thread, then shows it and ends the refresh.
 * A load that brings no channels leaves the page to the base fragment's reload, which shows the
 * network error or the empty view.
 */
class ChannelRefreshListener implements PullToRefreshBase.OnRefreshListener<HeaderGridView> {
  final ChannelFragment fragment;

  ChannelRefreshListener(ChannelFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
    new Thread() {
      @Override
      public void run() {
        final boolean loaded = fragment.loadData(false);
        fragment.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            fragment.gridView.onRefreshComplete();
            if (loaded && fragment.hasVideos()) {
              fragment.refreshAll();
            } else {
              fragment.reload();
            }
          }
        });
      }
    }.start();
  }
}
