package com.letv.autoapk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.letv.autoapk.download.LeOfflineInfo;

public class JsonUtils {

    /** The JSON a download keeps in string1 (albumId, albumName, albumPicUrl, imgUrl, videoTitle, episode, displayType). */
    public static LeOfflineInfo parseJson(Context context, String json) {
        return new Gson().fromJson(json, LeOfflineInfo.class);
    }
}
