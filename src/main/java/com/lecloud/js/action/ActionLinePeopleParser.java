/*
 * Parses the online-user-count JSON into a LinePeople object with Gson and wraps it as the data of
 * a ResultJson. Empty input returns null at once. Any exception during parsing is logged and also
 * gives null. LeActionRequestHelper uses it for the online-count request.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.base.net.BaseParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.leutils.LeLog;

/**
 *
 * 解析消息的人数
 */
public class ActionLinePeopleParser extends BaseParser<LinePeople> {

    private static final String TAG = ActionLinePeopleParser.class.getSimpleName();
    private Gson mGson;

    @Override
    public ResultJson<LinePeople> parseModel(String json) {

        LinePeople info = null;
        ResultJson<LinePeople> model=null;
        // Early return, so Gson is not created for empty input.
        if (TextUtils.isEmpty(json)) {
            LeLog.ePrint(TAG, "parse model json is null");
            return null;
        }
        try {
            mGson = new Gson();
            info = mGson.fromJson(json, new TypeToken<LinePeople>() {
            }.getType());
            // The wrapper is created only after fromJson returns without throwing.
            model=new ResultJson<>();
            model.setData(info);

        } catch (Exception e) {
            LeLog.ePrint(TAG, "", e);
            // The exception is logged and null is returned, so callers cannot tell a parse failure
            // from empty input.
            model = null;
        }
        return model;
    }
}
