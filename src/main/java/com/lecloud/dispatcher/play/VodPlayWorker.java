/*
 * Builds the dispatch query for a video, hands it to LeJsHttp as one GET, and turns the answer
 * into player calls. The parser reads the answer's "data" object into a MediaDataFilter. On
 * success the worker calls onWorkSuccess, setMediaInfo and playByDefinition in that order. Any
 * failure, including an answer that did not parse, becomes a PlayError with EVENT_DISPATCH_ERROR.
 * Subclasses reuse dispatch with their own parameters, and registerCallback must come before the
 * answer arrives or the results are dropped.
 */
package com.lecloud.dispatcher.play;

import android.content.Context;

import com.lecloud.ad.types.BaseAdReqParam;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.entity.event.DispatcherEvent;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the VOD dispatch for a video and hands the callback its media info, then the definition to
 * URL map (videoMap) with the default definition, or a PlayError.
 */
public class VodPlayWorker {

    private static final String TAG = "VodPlayWorker";
    static final String DISPATCH_URL = "http://vod-dispatch.example/vod/dispatch";
    /** PlayError event of a failed dispatch. */
    public static final int EVENT_DISPATCH_ERROR = 1;

    protected Context context;
    protected JavaJsProxy jsProxy;
    protected PlayWorkerCallback callback;
    /** Definition id to media URL, filled before playByDefinition is called. */
    protected LinkedHashMap<String, String> videoMap;

    public VodPlayWorker(Context context, JavaJsProxy jsProxy) {
        this.context = context;
        this.jsProxy = jsProxy;
    }

    public void registerCallback(PlayWorkerCallback callback) {
        this.callback = callback;
    }

    public BaseAdReqParam getArkAdReqParam() {
        return new BaseAdReqParam();
    }

    /**
     * Null arguments are allowed, because dispatch drops them from the query.
     */
    public void playVideo(String uuid, String vuid, String userkey, String checkCode, String playName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uu", uuid);
        params.put("vu", vuid);
        params.put("userkey", userkey);
        params.put("checkCode", checkCode);
        params.put("playName", playName);
        dispatch(params);
    }

    protected void dispatch(Map<String, String> params) {
        // Removes every entry whose value is null, so no key is sent with a null value; this
        // changes the caller's map.
        params.values().removeAll(Collections.singleton(null));
        List<UrlBody> list = new ArrayList<UrlBody>();
        // One GET to the dispatch, with a retry count of 1 and 5000 ms between tries as UrlBody
        // holds them.
        list.add(new UrlBody(DISPATCH_URL, "GET", params, null, 1, 5000, 1));
        new LeJsHttp<MediaDataFilter>(context, "点播调度", jsProxy, list, new BaseCallback<MediaDataFilter>() {

            @Override
            public void onSuccess(ResultJson<MediaDataFilter> result) {
                MediaDataFilter media = result.getData();
                if (callback == null) {
                    return;
                }
                // The parser leaves data null when the answer is not JSON or lacks "data",
                // "definitions", or an id or url in a definition.
                if (media == null) {
                    callback.onPlayError(new PlayError(EVENT_DISPATCH_ERROR, "bad dispatch answer"));
                    return;
                }
                callback.onWorkSuccess();
                callback.setMediaInfo(media);
                // videoMap is stored before playByDefinition, so the worker already holds the map
                // when the player receives it.
                videoMap = media.getVideoMap();
                callback.playByDefinition(videoMap, media.getDefaultDefinition());
            }

            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    callback.onPlayError(new PlayError(EVENT_DISPATCH_ERROR, DispatcherEvent.parseVolleyError(error))
                            .setHttpCode(error));
                }
            }
        }, new BaseParser<MediaDataFilter>() {

            @Override
            public ResultJson<MediaDataFilter> parseModel(String json) {
                ResultJson<MediaDataFilter> result = new ResultJson<MediaDataFilter>();
                try {
                    result.setData(new MediaDataFilter(new JSONObject(json).getJSONObject("data")));
                } catch (Exception e) {
                    // The raw answer is logged and result goes back with null data, which
                    // onSuccess reports as a PlayError.
                    LeLog.ePrint(TAG, "dispatch answer: " + json, e);
                }
                return result;
            }
        }).doWork();
    }
}
