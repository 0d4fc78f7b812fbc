/*
 * Ties the SDK's download events to OfflineAlbumFragment, which registers this observer with the
 * DownloadCenter and removes it on pause. Each handled event goes through toOfflineInfo and then
 * updateItem, which finds the row by video id. Events for a download that is not in the album's
 * list are dropped there.
 */
package com.letv.autoapk.ui.offline;

import android.util.Log;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;
import com.letv.autoapk.download.LeOfflineInfo;

import java.util.List;

/**
 * Every callback with a body except cancel converts the SDK info and updates the matching row.
 */
class AlbumDownloadObserver implements LeDownloadObserver {

    /**
     * Package-visible so the fragment can build the observer with itself.
     */
    final OfflineAlbumFragment fragment;

    AlbumDownloadObserver(OfflineAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadSuccess(LeDownloadInfo leDownloadInfo) {
        LeOfflineInfo newOfflineInfo = fragment.toOfflineInfo(leDownloadInfo);
        fragment.updateItem(newOfflineInfo);
    }

    @Override
    public void onDownloadStop(LeDownloadInfo leDownloadInfo) {
        LeOfflineInfo newOfflineInfo = fragment.toOfflineInfo(leDownloadInfo);
        fragment.updateItem(newOfflineInfo);
    }

    @Override
    public void onDownloadStart(LeDownloadInfo leDownloadInfo) {

        LeOfflineInfo newOfflineInfo = fragment.toOfflineInfo(leDownloadInfo);
        fragment.updateItem(newOfflineInfo);
    }


    @Override
    public void onDownloadProgress(LeDownloadInfo leDownloadInfo) {
        // Logs the file length at error level on every progress tick before the row update.
        Log.e("gsgs", "" + leDownloadInfo.getFileLength());
        LeOfflineInfo newOfflineInfo = fragment.toOfflineInfo(leDownloadInfo);
        fragment.updateItem(newOfflineInfo);
    }


    @Override
    public void onDownloadCancel(LeDownloadInfo leDownloadInfo) {
        // Cancel only logs, so the row keeps its last state.
        Log.i("OfflineAlbumFragment", "cancel ");
    }

    @Override
    public void onDownloadFailed(LeDownloadInfo leDownloadInfo, String msg) {
        LeOfflineInfo newOfflineInfo = fragment.toOfflineInfo(leDownloadInfo);
        fragment.updateItem(newOfflineInfo);
    }

    /**
     * The rate list is ignored, so no row changes on this event.
     */
    @Override
    public void onGetVideoInfoRate(LeDownloadInfo leDonloadInfo, List<String> videoRateList) {

    }

    /**
     * The init play URL is ignored as well.
     */
    @Override
    public void onDownloadInit(LeDownloadInfo leDownloadInfo, String playUrl) {

    }

    /**
     * A waiting download keeps showing its previous state until another handled event arrives.
     */
    @Override
    public void onDownloadWait(LeDownloadInfo leDownloadInfo) {
    }
}
