package com.lecloud.dispatcher.play;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/** The dispatch's answer for one video: title, whether it can be downloaded, its definitions. */
public class MediaDataFilter {

    private String title;
    private boolean downloadable;
    private String defaultDefinition;
    private final LinkedHashMap<String, String> videoMap = new LinkedHashMap<String, String>();

    /** Reads the "data" object of a dispatch answer. */
    MediaDataFilter(JSONObject data) throws JSONException {
        title = data.optString("title");
        downloadable = data.optBoolean("downloadable");
        defaultDefinition = data.optString("defaultDefinition");
        JSONArray definitions = data.getJSONArray("definitions");
        for (int i = 0; i < definitions.length(); i++) {
            JSONObject definition = definitions.getJSONObject(i);
            videoMap.put(definition.getString("id"), definition.getString("url"));
        }
    }

    public String getTitle() {
        return title;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public String getDefaultDefinition() {
        return defaultDefinition;
    }

    /** Definition id to media URL. */
    public LinkedHashMap<String, String> getVideoMap() {
        return videoMap;
    }
}
