/*
 * Builds a GET URL from the channel list endpoint plus each given parameter, then reads the JSON
 * answer over HttpURLConnection. When the answer's code is 0 it appends one ChannelVideoInfo per
 * data item to the list in outputData[0]. Whatever the outcome, it reports the code to the
 * callback and returns it. setCallback, setParams and setOutputData must all be called before
 * execute, because execute reads each of them.
 */
package com.letv.autoapk.ui.channel;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Loads the channel list of a tenant from the app's API into the list given as output data. Runs
 * synchronously, so it is called off the main thread.
 */
class ChannelListRequest {

  static final String CHANNEL_LIST_URL = "http://app-api.example/channel/list";
  /** Returned when the API can't be reached or answers with no code. */
  static final int NETWORK_ERROR = -1;

  private ChannelListCallback callback;
  private Map<String, String> params;
  private Object[] outputData;

  ChannelListRequest(Context context) {
  }

  void setCallback(ChannelListCallback callback) {
    this.callback = callback;
  }

  ChannelListRequest setParams(Map<String, String> params) {
    this.params = params;
    return this;
  }

  ChannelListRequest setOutputData(Object[] outputData) {
    this.outputData = outputData;
    return this;
  }

  /** Returns 0 when the list was loaded, else the API's error code or NETWORK_ERROR. */
  @SuppressWarnings("unchecked")
  int execute(int requestCode, boolean showLoading) {
    // Starts as NETWORK_ERROR, so any exception before the code is read leaves -1.
    int code = NETWORK_ERROR;
    try {
      Uri.Builder uri = Uri.parse(CHANNEL_LIST_URL).buildUpon();
      for (Map.Entry<String, String> param : params.entrySet()) {
        uri.appendQueryParameter(param.getKey(), param.getValue());
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
      // Connecting and reading may each take up to 5000 ms before an exception turns the result
      // into -1.
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      // A status below 400 reads the body and anything else reads the error body, so the JSON code
      // of an error answer still comes through.
      InputStream in = connection.getResponseCode() < 400
          ? connection.getInputStream() : connection.getErrorStream();
      JSONObject answer;
      try {
        answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      } finally {
        in.close();
      }
      // An answer with no "code" key yields NETWORK_ERROR.
      code = answer.optInt("code", NETWORK_ERROR);
      if (code == 0) {
        // Entries are appended to whatever the list already holds.
        List<ChannelVideoInfo> channels = (List<ChannelVideoInfo>) outputData[0];
        JSONArray data = answer.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
          JSONObject item = data.getJSONObject(i);
          ChannelVideoInfo info = new ChannelVideoInfo();
          // optString gives an empty string for a missing key, so an item with no name is still
          // added.
          info.setChannelName(item.optString("name"));
          info.setChannelDetailName(item.optString("detail"));
          info.setChannelImageUrl(item.optString("imageUrl"));
          info.setChannelIcon(item.optString("iconUrl"));
          info.setVideoId(item.optString("videoId"));
          info.setVideoTitle(item.optString("title"));
          channels.add(info);
        }
      }
    } catch (Exception e) {
      // Any failure, including a missing data array or a malformed item, becomes -1. Items added
      // before the failure stay in the list; for example, if item 3 of 5 breaks, two channels
      // remain and -1 is returned.
      code = NETWORK_ERROR;
    }
    // Called on the thread that ran execute. ChannelListCallback posts its work to its handler.
    callback.onResult(code);
    return code;
  }
}
