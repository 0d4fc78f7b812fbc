package com.lecloud.sdk.download.observer;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.util.List;

/**
 * Hears of every change in the DownloadCenter, on the main thread: first the event's own method,
 * then onDownloadUpdate with a fresh list of all records. Implement only the methods needed.
 */
public interface LeDownloadObserver {

    default void onDownloadUpdate(List<LeDownloadInfo> infos) {
    }

    default void onDownloadSuccess(LeDownloadInfo info) {
    }

    default void onDownloadStop(LeDownloadInfo info) {
    }

    default void onDownloadStart(LeDownloadInfo info) {
    }

    default void onDownloadProgress(LeDownloadInfo info) {
    }

    default void onDownloadCancel(LeDownloadInfo info) {
    }

    default void onDownloadFailed(LeDownloadInfo info, String msg) {
    }

    /** The definitions the video offers, known once its record is resolved. */
    default void onGetVideoInfoRate(LeDownloadInfo info, List<String> videoRateList) {
    }

    /** The media URL the record is downloaded from. */
    default void onDownloadInit(LeDownloadInfo info, String playUrl) {
    }

    default void onDownloadWait(LeDownloadInfo info) {
    }
}
