/*
 * Plays one video in a VideoView built in code, using the video id, detail type and title from the
 * intent. For detail type 20000 the id is played at once as a path. Otherwise a VodPlayWorker
 * looks the video up, and its callback hands a URL to the same play method: either the URL for the
 * default definition or a single URL. A play error shows a short toast. The worker's other
 * callbacks do nothing.
 */
package com.letv.autoapk.ui.player;

import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.dispatcher.play.MediaDataFilter;
import com.lecloud.dispatcher.play.PlayWorkerCallback;
import com.lecloud.dispatcher.play.VodPlayWorker;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.letv.autoapk.R;
import com.letv.autoapk.base.activity.BaseActivity;
import com.letv.autoapk.context.MyApplication;

import java.util.LinkedHashMap;

/**
 * Plays one video: a downloaded file (detail type 20000, its path in the video id), or the default
 * definition that the video dispatch gives for the video id.
 */
public class PlayerActivity extends BaseActivity {

    /**
     * These extra keys are package-private so that PlayerLauncher writes the same names that
     * onCreate reads.
     */
    static final String VIDEO_ID = "videoId";
    static final String DETAIL_TYPE = "detailType";
    static final String TITLE = "title";

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        String videoId = getIntent().getStringExtra(VIDEO_ID);
        // A missing detail-type extra reads as 0, so that intent goes through the worker.
        if (getIntent().getIntExtra(DETAIL_TYPE, 0) == 20000) {
            play(videoId);
            return;
        }
        VodPlayWorker worker = new VodPlayWorker(this, null);
        worker.registerCallback(new PlayWorkerCallback() {

            @Override
            public void playByDefinition(LinkedHashMap<String, String> definitionVideoMap, String defaultDefinition) {
                // Plays the URL stored under the default definition's name; the other definitions
                // in the map are not offered.
                play(definitionVideoMap.get(defaultDefinition));
            }

            @Override
            public void onPlayError(PlayError error) {
                showToast(R.string.play_failed, Toast.LENGTH_SHORT);
            }

            @Override
            public void playVideoByUrl(String url) {
                play(url);
            }

            @Override
            public void onWorkSuccess() {
            }

            @Override
            public void playByLive(ActionInfo info) {
            }

            @Override
            public void onPlayWarning(int event, String msg) {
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
            }
        });
        worker.playVideo(MyApplication.getInstance().getTenantId(), videoId, "", "",
                getIntent().getStringExtra(TITLE));
    }

    private void play(String path) {
        // VideoView prepares the path asynchronously, so calling start before preparation only
        // marks it to play once it is ready.
        videoView.setVideoPath(path);
        videoView.start();
    }
}
