/*
 * Feeds a list of ChannelVideoInfo to a grid, one cell per channel with a large image, a round
 * avatar and the channel name. A cell is inflated only when no view is handed back for reuse. Its
 * children are then looked up once into a ChannelViewHolder kept as the view's tag, and later
 * calls reuse that holder and only rebind the data.
 */
package com.letv.autoapk.ui.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.autoapk.R;
import com.letv.autoapk.common.net.ImageLoaderProvider;
import com.letv.autoapk.widgets.CircleImageView;
import com.letv.autoapk.widgets.NetImageView;

import java.util.List;

/** The grid's rows, one a channel, each tagged with its ChannelViewHolder. */
class ChannelGridAdapter extends BaseAdapter {

  private final Context context;
  /**
   * Held by reference, not copied, so changes to the caller's list show here after
   * notifyDataSetChanged.
   */
  private final List<ChannelVideoInfo> videos;

  ChannelGridAdapter(Context context, List<ChannelVideoInfo> videos) {
    this.context = context;
    this.videos = videos;
  }

  @Override
  public int getCount() {
    return videos.size();
  }

  @Override
  public Object getItem(int position) {
    return videos.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so an id follows the slot, not the channel.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ChannelViewHolder holder;
    if (convertView == null) {
      // attachToRoot is false because the grid adds the view itself, and parent only supplies the
      // layout params.
      convertView = LayoutInflater.from(context).inflate(R.layout.channel_grid_item, parent, false);
      holder = new ChannelViewHolder();
      holder.image = (NetImageView) convertView.findViewById(R.id.channel_item_image_iv);
      holder.avatar = (CircleImageView) convertView.findViewById(R.id.channel_item_avatar_iv);
      holder.title = (TextView) convertView.findViewById(R.id.channel_item_title);
      // The default and error drawables are set once per inflated cell and stay in place when the
      // cell is recycled.
      holder.image.setDefaultImageResId(R.drawable.bg_player_default);
      holder.image.setErrorImageResId(R.drawable.bg_player_default);
      holder.avatar.setDefaultImageResId(R.drawable.bg_channel_avatar_default);
      holder.avatar.setErrorImageResId(R.drawable.bg_channel_avatar_default);
      convertView.setTag(holder);
    } else {
      holder = (ChannelViewHolder) convertView.getTag();
    }
    // Rebound on every call, so a recycled cell always carries the channel at its current
    // position.
    holder.info = videos.get(position);
    holder.image.setImageUrl(holder.info.getChannelImageUrl(), context);
    // The two images get different second arguments: a context for the large image, and the shared
    // loader from ImageLoaderProvider for the avatar.
    holder.avatar.setImageUrl(holder.info.getChannelIcon(), ImageLoaderProvider.getImageLoader(context));
    holder.title.setText(holder.info.getChannelName());
    return convertView;
  }
}
