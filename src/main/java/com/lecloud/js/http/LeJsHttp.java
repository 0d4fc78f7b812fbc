/*
 * Runs one HTTP request across a list of candidate servers. The JS layer may rewrite the server
 * list before sending and filter the body before the caller's parser runs. doWork is the entry
 * point: with a jsProxy it sends the first UrlBody to JS and, on a usable answer, replaces
 * retryServers and records jsType; it then calls volley, which queues a request for the entry at
 * urlBodyIndex. The internal callback and parser both use checkRequestQueen to count retries and
 * move to the next server, and retryDelay reissues volley later. volley sets requestUrl and
 * responseBody, and the parser updates responseBody; both values are handed to the caller's
 * callback and parser.
 */
package com.lecloud.js.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseParser;
import com.lecloud.base.net.CheckedCallback;
import com.lecloud.base.net.HttpRequest;
import com.lecloud.base.net.RequestBuilder;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.base.net.RequestQueueManager;
import com.lecloud.js.webview.JSExecutor;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.NetworkUtils;
import com.lecloud.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class LeJsHttp<T> {

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	private static final String TAG = "LeJsHttp";

	private static final boolean useJsHttp = true;

	/**上下文*/
	private Context context;
	
	/**服务器地址列表*/
	List<UrlBody> retryServers;
	
	/**服务器顺序指标*/
	private int urlBodyIndex = 0;
	
	/**请求回调*/
	BaseCallback<T> callback;
	
	/**解析器*/
	BaseParser<T> parser;
	
	
	//js服务时使用
	/***TAG 一般就是 checkConfig range url*/
	String requestTag;
	/*** js上下文*/
	JavaJsProxy jsProxy;
	/*** 请求的地址*/
	String requestUrl;
	/*** 返回的数据*/
	String responseBody;
	/**
	 * Set only from a usable JS answer while a parser is present; when it is non-null,
	 * mLocalParser sends the body through JS before parsing.
	 */
	String jsType;
	
	/**
	 * retryServers must hold at least one entry, since doWork and getCurrentUrlBody index into it
	 * directly.
	 */
	public LeJsHttp(Context context, String requestTag,
			JavaJsProxy jsProxy,
			List<UrlBody> retryServers, BaseCallback<T> callback, BaseParser<T> parser) {
		this.context = context;
		this.retryServers = retryServers;
		this.callback = callback;
		this.parser = parser;
		this.jsProxy = jsProxy;
		this.requestTag = requestTag;
	}
	/**
	 * Map 转 JSONObject
	 *
	 * @param map
	 * @return
	 */
	public static JSONObject MapToJson(Map<String, String> map) {

		// Null or empty values are skipped, and a null map gives "{}": {a="1", b=""} becomes
		// {"a":"1"}.
		JSONObject jsonObj = new JSONObject();
		if (map != null) {
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				try {
					String val = entry.getValue();
					if(TextUtils.isEmpty(val))
					{
						LeLog.d(TAG, "build http parameter val is empty then delete key");
						continue;
					}
					jsonObj.put(entry.getKey(), val);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonObj;
	}
	/**
	 * 根据URL获得参数MAP
	 * 
	 * @param url
	 * @return Map<String, String>
	 */
	public static Map<String, String> getVariables(String url) {
		Map<String, String> map = new HashMap<String, String>();
		try {

			String spurl = url.substring(url.indexOf("?") + 1, url.length());

			String[] arrSplit = spurl.split("&");
			for (String strSplit : arrSplit) {
				try {
					// A pair without "=" throws here and is logged and skipped; "a=1=2" gives key
					// a with value "1=2".
					String strKey = strSplit.substring(0,strSplit.indexOf("="));
					String strValue = strSplit.substring(strSplit.indexOf("=") + 1, strSplit.length());
					map.put(strKey, strValue);
				} catch (Exception e) {
					LeLog.ePrint(TAG,"[getVariables] error:"+strSplit,e);
				}

			}
		} catch (Exception e) {}
		return map;
	}
	/**
	 * 获取url的主机路径（去掉?后面的参数）
	 * 
	 *
	 */
	public static String getAPIHost(String url) {
		if (url.indexOf("?") != -1) {
			return url.substring(0, url.indexOf("?"));
		} else {
			return url;
		}
	}
	/**
	 * 开始工作，从js层获取实际发起请求的信息，然后把本地http当做一个js方法
	 * 
	 */
	public void doWork(){
		if(this.jsProxy!=null){
			// Only the first server entry is described to JS, whatever urlBodyIndex is.
			UrlBody urlConfig = retryServers.get(0);
			JSONObject urlConf = new JSONObject();
			try {
				urlConf.put("url", urlConfig.getUrl());
				urlConf.put("method", urlConfig.getStrMethod());
				urlConf.put("variables", MapToJson(urlConfig.getVariables()));
				urlConf.put("header", MapToJson(urlConfig.getHeader()));
				
				this.jsProxy.request(this.requestTag, urlConf, new JSExecutor.JsReturnDataCallback() {
					
					@Override
					public void result(JavaJsResult jsReturn) {
						if(jsReturn!=null && jsReturn.isOk() && jsReturn.isAvaliable()){
							// JS may supply a whole new server list; urlBodyIndex is left
							// unchanged and then points into that list.
							retryServers = jsReturn.getJsResponse().urlList;
							if(LeJsHttp.this.parser!=null){
								// Without a parser, jsType stays null and JS filtering of the
								// response is skipped.
								LeJsHttp.this.jsType =jsReturn.getJsResponse().type;
							}
						}else{
							LeLog.ePrint(TAG, ((jsReturn != null) ? (LeJsHttp.this.requestTag + jsReturn.getErrorMsg() + "改用本地默认的http"): (LeJsHttp.this.requestTag + "改用本地默认的http")));
						}	
						
						// The request is sent whether or not JS answered usefully, falling back to
						// the existing list.
						volley();
					}
						
				});
			}catch (Exception e) {
				LeLog.ePrint(TAG, "dowork use default http",e);
				volley();
			}
			
		}else{
			volley();
		}
	}
	final UrlBody getCurrentUrlBody(){
		return this.retryServers.get(this.urlBodyIndex);
	}
	/**
	 * 用当前的UrlBody发起请求
	 */
	final void volley() {
		try {
			final UrlBody urlConfig = getCurrentUrlBody();
			RequestBuilder requestBuilder = new RequestBuilder().method(
					urlConfig.getMethod()).parser(mLocalParser)
					.connectTimeout(5* 1000).readTimeout(8* 1000)
					.callback(this.mLocalCallback).url(urlConfig.getUrl());

			// Parameters are attached only when variables are non-empty. A GET sends the
			// variables map; any other method sends getPostBody().
			if (urlConfig.getVariables() != null
					&& urlConfig.getVariables().size() > 0) {
				if (urlConfig.getMethod() == Request.Method.GET) {
					requestBuilder.params(urlConfig.getVariables());
				} else {
					requestBuilder.postBody(urlConfig.getPostBody());
				}
			}

			if (urlConfig.getHeader() != null) {
				for (Entry<String, String> entry : urlConfig.getHeader().entrySet()) {
					requestBuilder.header(entry.getKey(), entry.getValue());
				}
			}
			HttpRequest request = requestBuilder.build();
				RequestQueueManager.getInstance(this.context).add(
							request);
			// responseBody is cleared for each attempt so that a retry does not expose the
			// previous attempt's body.
			requestUrl = request.getUrl();
			responseBody = "";
		}catch (Exception e) {
			final String errorMsg = requestTag+"le js http run error!";
			LeLog.ePrint(TAG,errorMsg,e);
			VolleyError error = new VolleyError(errorMsg, e);
			// A build or queue failure goes through the same retry-or-notify path as a network
			// failure.
			mLocalCallback.onFail(error);
		}
	}

	/**
	 * The delay comes from the entry that is current after checkRequestQueen, which is the next
	 * entry if it just advanced. It runs on the main thread, also when the parser asks for it.
	 */
	final void retryDelay(){
		new Handler(Looper.getMainLooper())
				.postDelayed(
						new Runnable() {

							@Override
							public void run() {
								volley();
							}
						},getCurrentUrlBody().getRetryTime());
	}
	/**
	 * 通知业务回调请求失败
	 * @param e
	 */
	final void notifyOnFail(VolleyError e){
		if(this.callback!=null){
			this.callback.onFail(e);
		}
	}
	/**
	 * 
	 * @return true 查询下一个可用的url
	 */
	final boolean checkRequestQueen(){
		// 检查一下请求队列，没有的话，就不多次执行请求了
		// 如果达到重试次数，则取下一个， 如果没了，那就只能认错了
		UrlBody currentUrlBody = getCurrentUrlBody();
		// Example with retryNum 2: the first failure raises the count to 1, so the same entry is
		// retried. The second raises it to 2 and moves to the next entry, or returns false on the
		// last one. With retryNum 0 or 1, the first failure already moves on. Counts stay on each
		// UrlBody and are never reset here.
		currentUrlBody
				.setCurrentRetryIndex(currentUrlBody.getCurrentRetryIndex() + 1);
		if (currentUrlBody.getCurrentRetryIndex() >= currentUrlBody.getRetryNum()) {
			if(this.urlBodyIndex<this.retryServers.size()-1){
				this.urlBodyIndex++;
				return true;
			}
			return false;
		}
		return true;
	}
	/**
	 * 
	 * 真正发起请求的回调，包括 失败（按请求队列重试，没有可重试的则通知失败），成功
	 */
	private BaseCallback<T> mLocalCallback = new BaseCallback<T>() {

		@Override
		public void onSuccess(ResultJson<T> t) {
			// A null result is dropped without telling the caller; mLocalParser returns null when
			// it has scheduled a retry.
			if (t == null) {
				return;
			}
			if (callback != null) {
				// url and body are set before the validity check, so isInvalid can use them.
				callback.setUrl(requestUrl);
				callback.setBody(responseBody);
				// A CheckedCallback can reject the data through isInvalid(t). A rejection is retried while
				// slots remain; once the last slot is used, the data is delivered anyway.
				if (callback instanceof CheckedCallback) {
					boolean invalid = ((CheckedCallback) callback)
							.isInvalid(t);
					if (invalid && checkRequestQueen()) {
						LeLog.ePrint(TAG, "该请求虽然成功了 但是返回的数据不合法 再重试一次");
						retryDelay();
						return;
					}
				}
				callback.onSuccess(t);
			}
		}

		
		/**
		 * 如果网络链接未断开，并且返回的http状态code不是302,304,400,401，则按请求队列重试<br>
		 * 返回这些状态码或网络已断开时，直接通知失败
		 */
		@Override
		public void onFail(VolleyError error) {
			if(NetworkUtils.isNetworkAvailable())
			{
				LeLog.ePrint(TAG, "网络请求失败"+getCurrentUrlBody().getUrl()+"\n"+LeLog.getStackTraceString(error));
				try
				{
					// Failures with no HTTP response, such as timeouts, skip the status check and
					// go straight to the retry logic.
					if(error.networkResponse != null){
						int statusCode = error.networkResponse.statusCode;
						if(statusCode == 302||statusCode == 304
								||statusCode == 400||statusCode == 401){
							notifyOnFail(error);
							return;
						}
					}	
					
					if (checkRequestQueen())
					{
						LeLog.dPrint(TAG, "http request onFail, next is retry");
						retryDelay();
					} else
					{
						notifyOnFail(error);
					}
				} catch (Exception e)
				{
					// Any exception while scheduling a retry ends the request with a failure
					// instead of leaving it pending.
					LeLog.e(TAG, "schdule urlbody error", e);
					notifyOnFail(error);
				}
			}
			else
			{
				LeLog.ePrint(TAG, "因为网络已断开，请求失败");
				notifyOnFail(error);
			}
	
		}

	};

	private BaseParser<T> mLocalParser = new BaseParser<T>() {

		@Override
		public ResultJson<T> parseModel(String string) {
			// 需要js转义一层
			ResultJson<T> mParseResult = null;
			if(LeJsHttp.this.jsType!=null){
				try {
					// The body is wrapped as {"type", "data", "error":""} for JS. A body that is
					// not a JSON object throws, the exception is swallowed, and the raw string is
					// parsed unchanged.
					JSONObject res = new JSONObject();
					res.put("type", LeJsHttp.this.jsType);
					JSONObject data = new JSONObject(string);
					res.put("data",data);
					res.put("error", "");
					JavaJsResult jsResult = LeJsHttp.this.jsProxy.response(LeJsHttp.this.requestTag, res, null);
					if(jsResult!=null && jsResult.isAvaliable()){
						// When JS asks for a retry and slots remain, null is returned so this
						// attempt yields nothing, and the delayed retry is the next thing to
						// happen.
						if(jsResult.getJsResponse().needRetry() && checkRequestQueen()){
							LeLog.dPrint(TAG, "["+requestTag+"] js解析数据后，通知客户端重新请求");
							retryDelay();
							return mParseResult;
						}
						LeLog.dPrint(TAG, "["+requestTag+"] js解析数据之前的数据:"+string);
						// From here on the JS-filtered text replaces the raw body for the parser
						// and for responseBody.
						string = jsResult.getJsResponse().getData();
						LeLog.dPrint(TAG, "["+requestTag+"] js解析数据:"+string);
					}else{
						LeLog.ePrint(TAG, "["+requestTag+"]js过滤http结果失败 \njson:"+string);
					}
				}catch (Exception e) {
				}
			}
			responseBody = string;
			if (parser != null) {
				long parseStart = System.currentTimeMillis();
				parser.setUrl(LeJsHttp.this.requestUrl);
				parser.setBody(LeJsHttp.this.responseBody);
				 mParseResult = parser
						.parseModel(string);
				 // Parse time is logged in seconds to two decimals: 1234 ms gives "1.23".
				 double interval = (System.currentTimeMillis() - parseStart) / 1000.0;
				 DecimalFormat df = new DecimalFormat("0.00");
				 String format = df.format(interval);
				 LeLog.dPrint(TAG, "解析请求"+requestTag+"后得到的数据耗时:"+format+"s");
			} else {
				 // Without a caller parser, an empty ResultJson is returned so that mLocalCallback
				 // still delivers a non-null result.
				 mParseResult = new ResultJson<T>();
			}
			return mParseResult;
		}
	};

}
