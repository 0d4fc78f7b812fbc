/*
 * Shows a channel page: the first channel of a fetched list fills a header card, and the remaining
 * channels fill a pull-to-refresh grid below it. loadData creates a new videoList and hands it to
 * a ChannelListRequest as output data. createContentView, refreshData and refreshAll then build
 * the header and grid from that list, and each reads videoList.get(0), so they need at least one
 * channel. The grid adapter shares displayVideos, which updateVideoList refills in place before
 * notifyDataSetChanged. Taps on the header or on a grid cell open the player with that channel's
 * info.
 */
package com.letv.autoapk.ui.channel;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.letv.autoapk.R;
import com.letv.autoapk.base.fragment.BaseTitleFragment;
import com.letv.autoapk.common.net.ImageLoaderProvider;
import com.letv.autoapk.context.MyApplication;
import com.letv.autoapk.ui.player.PlayerLauncher;
import com.letv.autoapk.widgets.HeaderGridView;
import com.letv.autoapk.widgets.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener {

  private LinearLayout headerView;
  private LinearLayout contentView;
  /**
   * Shared with the grid adapter. It is cleared and refilled rather than replaced, so the adapter
   * keeps seeing the same list object.
   */
  private List<ChannelVideoInfo> displayVideos = new ArrayList<ChannelVideoInfo>();
  PullToRefreshGridView gridView;
  private ChannelGridAdapter adapter;
  List<ChannelVideoInfo> videoList;
  /**
   * Package-visible; this class only reads it, in refreshData and isDataLoaded.
   */
  boolean dataLoaded = false;

  @Override
  protected void initTitleBar() {
    setTitle(context.getString(R.string.drawer_menu_channel_tile),
        getResources().getColor(R.color.channel_page_bg));
    setLeftIcon(R.drawable.drawer_menu, context.dip2px(15.0F));
    setLeftClickListener(new DrawerMenuClickListener(this));
  }

  @Override
  protected void handleMessage(Message msg) {
  }

  @Override
  protected boolean loadData(boolean showLoading) {
    // A new list on each load, so any earlier reference to videoList keeps the old data.
    videoList = new ArrayList<ChannelVideoInfo>();
    Map<String, String> params = new HashMap<String, String>();
    params.put("tenantId", MyApplication.getInstance().getTenantId());
    params.put("gtpId", MyApplication.getInstance().getGtpId());
    ChannelListRequest request = new ChannelListRequest(context);
    request.setCallback(new ChannelListCallback(this, getHandler()));
    // Reports success only when execute returns 0.
    return request.setParams(params).setOutputData(new Object[] {videoList}).execute(0, showLoading) == 0;
  }

  @Override
  protected boolean hasVideos() {
    // Needs loadData to have run first, because videoList is only created there.
    return !videoList.isEmpty();
  }

  @Override
  public void refreshData() {
    // Skipped until dataLoaded is set, since headerView and adapter only exist after
    // createContentView.
    if (dataLoaded) {
      bindHeader(headerView, videoList.get(0));
      updateVideoList(videoList);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected boolean isDataLoaded() {
    return dataLoaded;
  }

  @Override
  protected View createContentView() {
    initContentView();
    return contentView;
  }

  private void initContentView() {
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    contentView = (LinearLayout) layoutInflater.inflate(R.layout.fragment_channel_page, null);
    gridView = (PullToRefreshGridView) contentView.findViewById(R.id.fragment_channel_page_gv);
    headerView =
        (LinearLayout) layoutInflater.inflate(R.layout.channel_item_header_view_in_listview, null);
    // Requires at least one channel in videoList; get(0) throws on an empty list.
    bindHeader(headerView, videoList.get(0));
    updateVideoList(videoList);
    adapter = new ChannelGridAdapter(context, displayVideos);
    HeaderGridView actualListView = (HeaderGridView) gridView.getRefreshableView();
    gridView.setMode(Mode.PULL_FROM_START);
    actualListView.addHeaderView(headerView);
    actualListView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
    gridView.setOnRefreshListener(new ChannelRefreshListener(this));
  }

  // The first channel is shown as the header, the rest go into the grid.
  private void updateVideoList(List<ChannelVideoInfo> videoList) {
    displayVideos.clear();
    // With 5 channels, indices 1 to 4 go to the grid. A one-item list leaves the grid empty, and
    // an empty list throws because subList(1, 0) is invalid.
    displayVideos.addAll(videoList.subList(1, videoList.size()));
  }

  /**
   * Same steps as refreshData but without the dataLoaded check, so headerView and adapter must
   * already exist.
   */
  final void refreshAll() {
    bindHeader(headerView, videoList.get(0));
    updateVideoList(videoList);
    adapter.notifyDataSetChanged();
  }

  /**
   * Fills the header card from one channel and makes the whole card open the player for that
   * channel.
   */
  void bindHeader(LinearLayout parentView, ChannelVideoInfo channelItem) {
    NetImageView channelBgIV = (NetImageView) parentView.findViewById(R.id.channel_card_image_iv);
    channelBgIV.setDefaultImageResId(R.drawable.bg_player_default);
    channelBgIV.setErrorImageResId(R.drawable.bg_player_default);
    channelBgIV.setImageUrl(channelItem.getChannelImageUrl(), getActivity());
    TextView tv = (TextView) parentView.findViewById(R.id.channel_card_title);
    tv.setText(channelItem.getChannelName());
    tv = (TextView) parentView.findViewById(R.id.channel_card_desc);
    tv.setText(channelItem.getChannelDetailName());
    NetworkImageView civ = (NetworkImageView) parentView.findViewById(R.id.card_channel_icon_iv);
    civ.setDefaultImageResId(R.drawable.bg_channel_avatar_default);
    civ.setErrorImageResId(R.drawable.bg_channel_avatar_default);
    civ.setImageUrl(channelItem.getChannelIcon(),
        ImageLoaderProvider.getImageLoader(getActivity()));
    parentView.setOnClickListener(new ChannelItemClickListener(this, channelItem));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    // Grid cells carry a ChannelViewHolder in their tag; a view without one shows the
    // network-error toast instead of playing.
    ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
    if (holder != null) {
      PlayerLauncher.launch(context, holder.info);
    } else {
      context.showToast(R.string.network_error, Toast.LENGTH_SHORT);
    }
  }

  @Override
  protected boolean isPullEnabled() {
    return false;
  }
}
