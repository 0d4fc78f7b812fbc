/*
 * Holds one video's display data (title, description, image URL, id, detail type, episode and
 * display type), which is set and read through plain accessors that do no checking.
 * ChannelVideoInfo extends it, and LeOfflineInfo builds one for the screens that show a video.
 */
package com.letv.autoapk.base.net;

public class DisplayVideoInfo {
    private String videoTitle;
    private String videoDesc;
    private String imageUrl;
    private String videoId;
    /**
     * detailType and displayType are 0 until they are set.
     */
    private int detailType;
    private String episode;
    private int displayType;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
