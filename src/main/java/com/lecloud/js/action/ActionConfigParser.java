/*
 * Parses the player configuration JSON for an activity into an ActionLiveConfig using Gson. The
 * result is wrapped in a ResultJson as its data. It returns null for empty input or when parsing
 * throws, logging the cause in both cases. LeActionRequestHelper passes this parser to the
 * configuration request.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.base.net.BaseParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.leutils.LeLog;

/**
 * 解析 消息配置
 */
public class ActionConfigParser extends BaseParser<ActionLiveConfig> {

    private static final String TAG = "ActionConfigParser";
    /**
     * Recreated on each parseModel call, so no Gson state carries over between parses.
     */
    private Gson mGson;

    @Override
    public ResultJson<ActionLiveConfig> parseModel(String json) {
        ActionLiveConfig info = null;
        ResultJson<ActionLiveConfig> model = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                mGson = new Gson();
                info = mGson.fromJson(json, new TypeToken<ActionLiveConfig>() {
                }.getType());
                model = new ResultJson<>();
                model.setData(info);
            } catch (Exception e) {
                LeLog.ePrint(TAG, "", e);
                // A parse failure yields null rather than a partly filled ResultJson.
                model = null;
            }
        } else {
            // Empty or null input is only logged; model is still null and is returned as null.
            LeLog.ePrint(TAG, "json is null");
        }
        return model;
    }
}
