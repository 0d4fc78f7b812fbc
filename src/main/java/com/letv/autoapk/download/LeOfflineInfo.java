/*
 * Holds one download's display fields together with its SDK state (URLs, save path, length,
 * progress, state) and the live LeDownloadInfo. getDisplayVideoInfo copies the fields a video
 * screen needs into a DisplayVideoInfo. Equality and hash code read only vedioId, so List.indexOf
 * and List.remove find an entry by video id even when its progress or state differs.
 */
package com.letv.autoapk.download;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.letv.autoapk.base.net.DisplayVideoInfo;

/**
 * One download as the offline screens show it: the album and video fields come from the JSON that
 * the download keeps in string1, the rest from the download itself. Two entries of the same video
 * id are equal.
 */
public class LeOfflineInfo {
    /** "0" for a video in no album. */
    private String albumId;
    private String albumName;
    private String albumPicUrl;
    private String imgUrl;
    private String videoTitle;
    private String episode;
    private int displayType;

    /**
     * The video id, and the only field that equals and hashCode read.
     */
    private String vedioId;
    private String fileName;
    private String fileSavePath;
    private String downloadUrl;
    private String downloadUrlGroup;
    private long fileLength;
    /**
     * progress and fileLength are copied raw from the SDK info, so their units are the SDK's.
     */
    private long progress;
    /**
     * The SDK's state code, copied as is.
     */
    private int downloadState;
    private boolean inAlbumList;
    /**
     * Marked transient. It is filled from the live SDK object after the JSON fields are parsed, as
     * OfflineAlbumFragment.toOfflineInfo does, and delete hands it back to cancelDownload.
     */
    private transient LeDownloadInfo leDownloadInfo;

    /**
     * Builds a new DisplayVideoInfo on each call. The album fields, file fields and description
     * are left out, and the detail type stays 0.
     */
    public DisplayVideoInfo getDisplayVideoInfo() {
        DisplayVideoInfo info = new DisplayVideoInfo();
        info.setVideoTitle(videoTitle);
        info.setImageUrl(imgUrl);
        info.setVideoId(vedioId);
        info.setEpisode(episode);
        info.setDisplayType(displayType);
        return info;
    }

    @Override
    public boolean equals(Object o) {
        // For example, two entries with vedioId "v1" but different progress are equal, while an
        // entry with a null vedioId equals nothing, not even itself.
        return o instanceof LeOfflineInfo && vedioId != null && vedioId.equals(((LeOfflineInfo) o).vedioId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and any other id hashes to the string's hash.
        return vedioId == null ? 0 : vedioId.hashCode();
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getEpisode() {
        return episode;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getVedioId() {
        return vedioId;
    }

    public void setVedioId(String vedioId) {
        this.vedioId = vedioId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrlGroup() {
        return downloadUrlGroup;
    }

    public void setDownloadUrlGroup(String downloadUrlGroup) {
        this.downloadUrlGroup = downloadUrlGroup;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isInAlbumList() {
        return inAlbumList;
    }

    public void setInAlbumList(boolean inAlbumList) {
        this.inAlbumList = inAlbumList;
    }

    public LeDownloadInfo getLeDownloadInfo() {
        return leDownloadInfo;
    }

    public void setLeDownloadInfo(LeDownloadInfo leDownloadInfo) {
        this.leDownloadInfo = leDownloadInfo;
    }
}
