/*
 * Feeds a ViewPager of banner pages built from a list of videos, with one extra page before the
 * first video and one after the last so the pager can wrap. instantiateItem maps each pager
 * position back to a video index. It then fills the caller-supplied page view for that position
 * with the video's title, description and image, tags the view with the video and its index, and
 * adds it to the container. A tap on any page reads the video back from the tag and starts
 * playback through PlayerLauncher.
 */
package com.letv.autoapk.ui.channel;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.autoapk.R;
import com.letv.autoapk.base.net.DisplayVideoInfo;
import com.letv.autoapk.common.net.ImageLoaderProvider;
import com.letv.autoapk.ui.player.PlayerLauncher;
import com.letv.autoapk.widgets.MyImageView;

import java.util.List;

class ChannelBannerAdapter extends PagerAdapter implements View.OnClickListener {

  private Context context;
  private TextView titleView;
  private TextView descView;
  private MyImageView imageView;
  private List<DisplayVideoInfo> videos;
  private List<View> pageViews;
  /**
   * Data index of the page most recently instantiated; each instantiateItem call overwrites it, so
   * it only describes the last page built.
   */
  private int position;

  /** pageViews holds one view per pager position: the videos and a wrap page at each end. */
  ChannelBannerAdapter(Context context, List<DisplayVideoInfo> videos, List<View> pageViews) {
    this.context = context;
    this.videos = videos;
    this.pageViews = pageViews;
  }

  @Override
  public int getCount() {
    // Two more than the video count, for the wrap pages: 3 videos give 5 positions, 0 to 4. An
    // empty list yields zero pages rather than two.
    return videos.isEmpty() ? 0 : videos.size() + 2;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void startUpdate(View container) {}

  @Override
  public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public void finishUpdate(View container) {}

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {}

  @Override
  public Parcelable saveState() {
    return null;
  }

  @Override
  public Object instantiateItem(ViewGroup parent, int position) {
    Object itemView = null;
    // Map the pager position onto a data index, wrapping at both ends.
    if (position == 0) {
      // Example with 3 videos: position 0 shows index 2, position 4 shows index 0, and positions 1
      // to 3 show indices 0 to 2.
      this.position = videos.size() - 1;
    } else if (position == videos.size() + 1) {
      this.position = 0;
    } else {
      this.position = position - 1;
    }
    if (videos.size() == 0) {
      itemView = super.instantiateItem(parent, position);
    } else {
      // pageViews is indexed by raw pager position, so it needs getCount() views, one per position
      // including both wrap pages.
      View view = pageViews.get(position);

      itemView = view;
      titleView = (TextView) view.findViewById(R.id.channel_banner_title);
      titleView.setText(videos.get(this.position).getVideoTitle());

      descView = (TextView) view.findViewById(R.id.channel_banner_desc);
      descView.setText(videos.get(this.position).getVideoDesc());

      imageView = (MyImageView) view.findViewById(R.id.channel_banner_image_iv);
      imageView.setDefaultImageResId(R.drawable.bg_player_default);
      imageView.setErrorImageResId(R.drawable.bg_player_default);
      imageView.setImageUrl(videos.get(this.position)
          .getImageUrl(), ImageLoaderProvider.getImageLoader(context));
      // The plain tag carries the video for onClick, and the keyed tag carries its data index.
      view.setTag(videos.get(this.position));
      view.setTag(R.id.tag_position_value, this.position);
      view.setOnClickListener(this);
      parent.addView(view);
    }
    return itemView;
  }

  @Override
  public void onClick(View v) {
    // The tag is the DisplayVideoInfo stored in instantiateItem.
    DisplayVideoInfo info = (DisplayVideoInfo) v.getTag();
    PlayerLauncher.launch(context, info);
  }

  public List<DisplayVideoInfo> getVideos() {
    return videos;
  }
}
