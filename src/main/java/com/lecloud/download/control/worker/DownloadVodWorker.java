/*
 * Turns the standard on-demand play worker into a probe that collects download information, in the
 * same way as the SaaS variant. The constructor registers a PlayWorkerCallback whose playback, ad
 * and view hooks do nothing; getADPlayerCurTime always reports 0. setMediaInfo records the title
 * and passes on the downloadable flag. playByDefinition delivers the video map with the recorded
 * title, and onPlayError signals failure. The nested DownloadVodCallback is the contract that both
 * workers report through.
 */
package com.lecloud.download.control.worker;

import android.content.Context;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.ad.types.BaseAdReqParam;
import com.lecloud.dispatcher.play.MediaDataFilter;
import com.lecloud.dispatcher.play.PlayWorkerCallback;
import com.lecloud.dispatcher.play.VodPlayWorker;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;

import java.util.LinkedHashMap;

public class DownloadVodWorker extends VodPlayWorker {

    DownloadVodCallback callback;
    /**
     * Holds the title from the most recent setMediaInfo call; null if playByDefinition fires
     * first.
     */
    String videoTitle;

    /**
     * No ad request parameters are supplied, since this worker only resolves media for download.
     */
    @Override
    public BaseAdReqParam getArkAdReqParam() {
        return null;
    }

    public DownloadVodWorker(Context context, DownloadVodCallback callback, JavaJsProxy jsProxy) {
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
                // Passes videoMap rather than the definitionVideoMap argument, together with the
                // stored title and the default definition.
                DownloadVodWorker.this.callback.getVideoInfo(videoMap, videoTitle, defaultDefinition);
            }

            @Override
            public void onPlayWarning(int event, String msg) {

            }

            @Override
            public void onPlayError(PlayError error) {
                // Failure is reported without the PlayError, so the receiver learns only that
                // resolution stopped.
                DownloadVodWorker.this.callback.onError();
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
                // Title is captured here so that the later playByDefinition call can include it.
                videoTitle = mediaDataFilter.getTitle();
                DownloadVodWorker.this.callback.canBeDownload(mediaDataFilter.isDownloadable());
            }
        });
    }

    /**
     * Both DownloadVodWorker and DownloadSaasVodWorker take this type and call it only from their
     * registered play callbacks.
     */
    public interface DownloadVodCallback {

        /**
         * 返回当前可用的视频信息（videoMap）
         *
         * @param videoMap          视频信息MAP
         * @param videoTitle        视频标题
         * @param defaultDefinition 默认清晰度
         */
        void getVideoInfo(LinkedHashMap<String, String> videoMap, String videoTitle, String defaultDefinition);

        /**
         * 是否能进行下载
         */
        void canBeDownload(boolean canBeDownload);

        /**
         * 异常
         */
        void onError();

    }

}
