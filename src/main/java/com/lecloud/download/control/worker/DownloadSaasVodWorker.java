/*
 * Turns the SaaS on-demand play worker into a probe that gathers download information and plays
 * nothing. The constructor registers a PlayWorkerCallback that ignores the playback, ad and view
 * hooks and maps three of them onto a DownloadVodCallback. setMediaInfo stores the title and
 * reports whether the media may be downloaded. playByDefinition hands over the video map with that
 * title, and onPlayError reports failure. The title is only filled in if setMediaInfo runs before
 * playByDefinition; otherwise null is passed.
 */
package com.lecloud.download.control.worker;

import android.content.Context;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.ad.types.BaseAdReqParam;
import com.lecloud.dispatcher.saas.SaasVodPlayWorker;
import com.lecloud.dispatcher.play.MediaDataFilter;
import com.lecloud.dispatcher.play.PlayWorkerCallback;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;

import java.util.LinkedHashMap;

public class DownloadSaasVodWorker extends SaasVodPlayWorker {

    DownloadVodWorker.DownloadVodCallback callback;
    /**
     * Written by setMediaInfo and read by playByDefinition; null until media info has arrived.
     */
    String videoTitle;

    /**
     * Returning null supplies no ad request parameters for this worker.
     */
    @Override
    public BaseAdReqParam getArkAdReqParam() {
        return null;
    }

    public DownloadSaasVodWorker(Context context, DownloadVodWorker.DownloadVodCallback callback, JavaJsProxy jsProxy) {
        super(context, jsProxy);
        this.callback = callback;
        registerCallback(new PlayWorkerCallback() {

            @Override
            public void playVideoByUrl(String url) {

            }

            @Override
            public void onWorkSuccess() {

            }

            @Override
            public void playByLive(ActionInfo info) {

            }

            @Override
            public void playByDefinition(LinkedHashMap<String, String> definitionVideoMap, String defaultDefinition) {
                // Sends videoMap, the title last stored by setMediaInfo and the default definition
                // to the download callback.
                DownloadSaasVodWorker.this.callback.getVideoInfo(videoMap, videoTitle, defaultDefinition);
            }

            @Override
            public void onPlayWarning(int event, String msg) {

            }

            @Override
            public void onPlayError(PlayError error) {
                // Every play error becomes a bare onError call; the PlayError details are not
                // passed on.
                DownloadSaasVodWorker.this.callback.onError();
            }

            @Override
            public void playVideoAD(AdPlayInfo adPlayInfo) {

            }

            @Override
            public void prepareVideoView(boolean isClearLastBitmap) {

            }

            @Override
            public int getADPlayerCurTime() {
                return 0;
            }

            @Override
            public void setMediaInfo(MediaDataFilter mediaDataFilter) {
                // The title is stored before the downloadable flag is reported, so it is ready for
                // a later playByDefinition call.
                videoTitle = mediaDataFilter.getTitle();
                DownloadSaasVodWorker.this.callback.canBeDownload(mediaDataFilter.isDownloadable());
            }
        });
    }
}
