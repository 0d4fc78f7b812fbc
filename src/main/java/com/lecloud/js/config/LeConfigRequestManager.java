/*
 * Fetches a remote JSON configuration with a GET request and, when the body parses, saves it and
 * then starts a JS upgrade check. init runs the local JS check first and then queues this request.
 * The success callback saves through LeConfigSaveHelper before calling
 * LeJsUpgradeManager.checkUpgrade, so the upgrade check starts only after the new config has been
 * written. A failed request or an unparsable body only logs, and nothing is saved.
 */
package com.lecloud.js.config;

import android.content.Context;

import com.android.volley.Request;
import com.lecloud.AppContextHolder;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseParser;
import com.lecloud.base.net.HttpRequest;
import com.lecloud.base.net.RequestBuilder;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.base.net.RequestQueueManager;
import com.lecloud.js.config.model.LeConfig;
import com.lecloud.leutils.LeLog;
import com.lecloud.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责检查配置文件
 * 
 */
public class LeConfigRequestManager {
	private static final String URL = "https://config.example/mobile/config/vc2.0.txt";

	static final String TAG = LeConfigRequestManager.class.getSimpleName();

	private static void checkConfig(final Context context){


		 RequestBuilder builder = 
				new RequestBuilder().method(Request.Method.GET)
				.parser(new BaseParser<JSONObject>() {
					@Override
					public ResultJson<JSONObject> parseModel(String json){
						ResultJson<JSONObject> result = new ResultJson<JSONObject>();
						try {
							// If the body is not valid JSON, the exception is logged and setData
							// is never called, so onSuccess finds no data and skips the save and
							// the upgrade check.
							result.setData(new JSONObject(json));
						} catch (Exception e) {
							LeLog.ePrint(TAG,"[checkConfig:parseModel] error:"+json,e);
						}
						return result;
					}
				})
				.connectTimeout(8 * 1000) // 设置连接超时时间
				.readTimeout(8 * 1000) // 设置读取超时
				.callback(new BaseCallback<JSONObject>() {

					@Override
					public void onFail(VolleyError error) {
						LeLog.ePrint(TAG, "getConfig vc.txt error",error);
					}

					@Override
					public void onSuccess(ResultJson<JSONObject> result) {
						if(result.getData() != null){
							LeConfig config = new LeConfig(result.getData());
							new LeConfigSaveHelper(context).saveConfig(config);
							LeJsUpgradeManager.checkUpgrade(context);
						}
					}
				});
		builder.url(URL);
		  Map<String,String> params = new HashMap<String,String>();
		  params.put("os", "android");
		  // The package name comes from AppContextHolder, not from the context passed in.
		  params.put("pkg", AppContextHolder.getContext().getPackageName());
		  params.put("appver", "4.0");
		  builder.params(params);
		  HttpRequest request = builder.build();
		RequestQueueManager.getInstance(context).add(request);
		
	}
	
	public static void init(Context context){
		// The local JS check runs before the network request is queued, so it never waits on the
		// config download.
		LeJsUpgradeManager.checkInitlocalJs(context);
		checkConfig(context);
	}
}
