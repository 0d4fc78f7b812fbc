/*
 * Adds four channel fields to the shared video display data: name, detail name, image URL and icon
 * URL. ChannelListRequest fills them from each JSON item, and ChannelGridAdapter shows the image,
 * icon and name.
 */
package com.letv.autoapk.ui.channel;

import com.letv.autoapk.base.net.DisplayVideoInfo;

/** A channel: its video plus the name, detail name, image and icon that the channel page shows. */
public class ChannelVideoInfo extends DisplayVideoInfo {

  private String channelName;
  /**
   * Filled from the item's "detail" key. The grid adapter does not show it.
   */
  private String channelDetailName;
  private String channelImageUrl;
  private String channelIcon;

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public String getChannelDetailName() {
    return channelDetailName;
  }

  public void setChannelDetailName(String channelDetailName) {
    this.channelDetailName = channelDetailName;
  }

  public String getChannelImageUrl() {
    return channelImageUrl;
  }

  public void setChannelImageUrl(String channelImageUrl) {
    this.channelImageUrl = channelImageUrl;
  }

  public String getChannelIcon() {
    return channelIcon;
  }

  public void setChannelIcon(String channelIcon) {
    this.channelIcon = channelIcon;
  }
}
