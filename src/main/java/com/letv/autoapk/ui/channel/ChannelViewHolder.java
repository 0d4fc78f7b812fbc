/*
 * Per-cell view references plus the cell's channel, read back from the view tag in
 * ChannelFragment.onItemClick.
 */
package com.letv.autoapk.ui.channel;

import android.widget.TextView;

import com.letv.autoapk.widgets.CircleImageView;
import com.letv.autoapk.widgets.NetImageView;

class ChannelViewHolder {
  CircleImageView avatar;
  NetImageView image;
  TextView title;
  ChannelVideoInfo info;
}
