/*
 * Provides static helpers for three activity-related HTTP calls: fetching the online user count,
 * reporting an activity and fetching player configuration. Each helper returns silently if its
 * precondition fails. It then fills a parameter map, wraps it in a single UrlBody with the same
 * request settings and runs it through LeJsHttp with the application context and the given
 * JavaJsProxy. Results reach the caller only through the supplied BaseCallback, parsed by the
 * matching parser.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.lecloud.AppContextHolder;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求帮助类
 */
public class LeActionRequestHelper {

    private final static String ACTION_LINE_PEOPLE = "http://api.stream-host.example/rtmp/getOnlineUserCount";  //播放器获取在线人数接口
    private final static String ACTION_INFORM_URL = "http://api.stream-host.example/rtmp/reportActivity"; //播放器上报举报接口
    private final static String ACTION_CONFIG_URL = "http://api.stream-host.example/rtmp/getPlayerConfigeration";  //播放器获取配置信息接口
    private static LeActionRequestHelper instance;

    /**
     * 获取消息在线人数
     */
    public static void requestLinePeople(JavaJsProxy javaJsProxy, String activityId, BaseCallback<LinePeople> callback) {

        // Null or empty ids skip the request, so the callback is never called.
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", activityId);
        params.put("type", "1");
        params.put("ver", "v4");
        List<UrlBody> list = new ArrayList<UrlBody>();
        // A single-entry list; the GET parameters are id, type "1" and ver "v4".
        list.add(new UrlBody(ACTION_LINE_PEOPLE, "GET", params, null, 1, 5000, 1));
        new LeJsHttp<LinePeople>(AppContextHolder.getContext(), "获取在线人数", javaJsProxy, list, callback, new ActionLinePeopleParser()).doWork();
    }

    /**
     * 消息上报
     */
    public static void requestInformMessage(JavaJsProxy javaJsProxy, String activityId, BaseCallback<LinePeople> callback) {
        // Only a null id is rejected here, whereas the other two helpers also reject an empty id.
        // A null local IP also prevents the request.
        if ((activityId == null) || (NetworkUtils.getIP() == null)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("ip", NetworkUtils.getIP());
        params.put("lientType", "3");
        params.put("ver", "v4");
        List<UrlBody> list = new ArrayList<UrlBody>();
        list.add(new UrlBody(ACTION_INFORM_URL, "POST", params, null, 1, 5000, 1));
        // No parser is passed, so the callback's LinePeople type parameter is not filled by a
        // parser here.
        new LeJsHttp<LinePeople>(AppContextHolder.getContext(), "上报举报", javaJsProxy, list, callback, null).doWork();
    }

    /**
     * 获取配置信息
     */
    public static void requestActionConfig(JavaJsProxy javaJsProxy, String activityId, BaseCallback<ActionLiveConfig> callback) {

        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("spf", "1");
        params.put("ver", "v4");
        List<UrlBody> list = new ArrayList<UrlBody>();
        list.add(new UrlBody(ACTION_CONFIG_URL, "GET", params, null, 1, 5000, 1));
        // ActionConfigParser turns the response into ActionLiveConfig, which the callback
        // receives.
        new LeJsHttp<ActionLiveConfig>(AppContextHolder.getContext(), "获取配置信息", javaJsProxy, list, callback, new ActionConfigParser()).doWork();
    }
}
