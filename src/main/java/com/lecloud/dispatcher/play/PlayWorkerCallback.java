package com.lecloud.dispatcher.play;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;

import java.util.LinkedHashMap;

/** What a play worker hands its player: media info, then the definitions to play, or an error. */
public interface PlayWorkerCallback {

    void playVideoByUrl(String url);

    void onWorkSuccess();

    void playByLive(ActionInfo info);

    /** definitionVideoMap: definition id to media URL, in the dispatch's order. */
    void playByDefinition(LinkedHashMap<String, String> definitionVideoMap, String defaultDefinition);

    void onPlayWarning(int event, String msg);

    void onPlayError(PlayError error);

    void playVideoAD(AdPlayInfo adPlayInfo);

    void prepareVideoView(boolean isClearLastBitmap);

    int getADPlayerCurTime();

    void setMediaInfo(MediaDataFilter mediaDataFilter);
}
