package com.lecloud.dispatcher.saas;

import android.content.Context;

import com.lecloud.dispatcher.play.VodPlayWorker;
import com.lecloud.js.webview.JavaJsProxy;

import java.util.HashMap;
import java.util.Map;

/** The VOD worker for SaaS content: the same dispatch, asked with the SaaS platform and pay flag. */
public class SaasVodPlayWorker extends VodPlayWorker {

    public SaasVodPlayWorker(Context context, JavaJsProxy jsProxy) {
        super(context, jsProxy);
    }

    public void playVideo(String uuid, String vuid, String isPay) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uu", uuid);
        params.put("vu", vuid);
        params.put("platform", "saas");
        params.put("ispay", isPay);
        dispatch(params);
    }
}
