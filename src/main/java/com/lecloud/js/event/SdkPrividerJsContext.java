/*
 * Holds per-playback state that the JS layer reads as three JSON strings (user, system and video
 * settings), and forwards URLs logged by JS to the log collector. The player side fills the fields
 * through setters and clears them with reset. Each getter builds its JSON from the current field
 * values at the moment it is called. Percent, position and video size are read live from the
 * CurrentVideoCallback when one is set, and are zeros otherwise. Each getter catches its own
 * exceptions and returns whatever keys were added before the failure.
 */
package com.lecloud.js.event;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Pair;

import com.lecloud.a.LogCollector;
import com.lecloud.a.LogEntry;
import com.lecloud.js.event.callback.CurrentVideoCallback;
import com.lecloud.js.webview.JsEventSettingCallback;
import com.lecloud.leutils.DataUtils;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.NetworkUtils;
import com.lecloud.leutils.ScreenResolution;
import com.lecloud.leutils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk对外提供的，使得js可以调用
 * 
 *
 */

public class SdkPrividerJsContext implements JsEventSettingCallback {

	private CurrentVideoCallback currentCallback;

	public void setCurrentVideoCallback(CurrentVideoCallback currentCallback) {
		this.currentCallback = currentCallback;
	}

	/**
	 * Strings are reset to empty rather than null, and fullscreen to true. Before the first reset
	 * the string fields are null, and org.json's put drops a key whose value is null, so those
	 * keys are then missing from getVideoSetting.
	 */
	public void reset() {
		isVodMode = false;
		userId = "";
		activityId = "";
		pid = "";
		definition = "";
		url = "";
		fullscreen = true;
		liveid = "";
		sid = "";
		vid = "";
		title = "";
		cid = "";
		defaultDefinition = "";
		duration = "";
		jsUUID = "";
		errorCode = "";
		errorMsg = "";
	}

	private String errorCode;
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	// 用户setting
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private Context context;
	private AudioManager mAudioManager;

	public SdkPrividerJsContext(Context context) {
		this.context = context;

		// The AudioManager is taken once from the constructor's context; setContext replaces only
		// the context used by getSystemSetting, not this manager.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private String pid;
	private String activityId;
	private String definition;
	private String url;
	private boolean fullscreen;
	private boolean isVodMode;
	private String liveid;
	private String sid;
	private String vid;
	private String title;
	private String cid;
	private String defaultDefinition;
	private String duration;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public String getLiveid() {
		return liveid;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Returns sid, the stream id used in live mode.
	 */
	public String getStreamId() {
		return sid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDefaultDefinition(String defaultDefinition) {
		this.defaultDefinition = defaultDefinition;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	private String jsUUID;

	public String getJsUUID() {
		return jsUUID;
	}

	public void setJsUUID(String jsUUID) {
		this.jsUUID = jsUUID;
	}

	public boolean isVodMode() {
		return isVodMode;
	}

	public void setVodMode(boolean isVodMode) {
		this.isVodMode = isVodMode;
	}

	/**
	 * 用户的setting就是泛指url中userId = ''需要传给js type = user
	 * 
	 * @return 用户设置
	 */
	@Override
	public String getUserSetting() {
		JSONObject userSetting = new JSONObject();
		try {
			// With an empty userId the result is just "{}".
			if (!TextUtils.isEmpty(userId)) {
				userSetting.put("userId", userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userSetting.toString();
	}

	/**
	 * 系统的setting就是泛指url中的系统参数需要给js type = system
	 * 
	 * @return 系统设置
	 */
	@Override
	public String getSystemSetting() {
		JSONObject sysSetting = new JSONObject();
		try {
			Pair resolution = ScreenResolution.getResolution(context);
			sysSetting.put("height", resolution.second);
			sysSetting.put("width", resolution.first);
			sysSetting.put("deviceId", DataUtils.generateDeviceId(context));
			sysSetting.put("lo", "-");
			sysSetting.put("la", "-");
			sysSetting.put("xh", DataUtils.getDeviceName());
			sysSetting.put("bd", DataUtils.getBrandName());
			sysSetting.put("osv", DataUtils.getOSVersionName());
			sysSetting.put("os", "android");
			sysSetting.put("package", context.getPackageName());
			// Double quotes are stripped from the SSID. If getSSID returned null, the
			// NullPointerException would be caught below, and nt, cs and appv would be left out.
			sysSetting.put("ssid", DataUtils.getSSID(context).replaceAll("\"", ""));
			sysSetting.put("nt", NetworkUtils.getNetType(context));
			sysSetting.put("cs", SystemUtils.getCPUClock());
			sysSetting.put("appv", "4.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sysSetting.toString();
	}

	/**
	 * video engine根据js配置的参数有关的setting，如果js需要什么就记录什么
	 * 
	 * @return 视频设置
	 */
	@Override
	public String getVideoSetting() {
		JSONObject videoSetting = new JSONObject();
		try {
			// Vod mode sends pid, vid and cid; live mode sends liveid and sid instead, never both
			// sets.
			if (isVodMode) {
				videoSetting.put("pid", pid);
				videoSetting.put("vid", vid);
				videoSetting.put("cid", cid);
			} else {
				videoSetting.put("liveid", liveid);
				videoSetting.put("sid", sid);
			}
			videoSetting.put("percent",
					currentCallback == null ? 0.0F : currentCallback.getCurrentPercent());
			videoSetting.put("definition", definition);

			// Position is in milliseconds and is sent as whole seconds: 65432 gives 65, and zero
			// or negative gives 0.
			long position = currentCallback == null ? 0L : currentCallback.getCurrentPosition();
			videoSetting.put("time",
					(int) (position > 0L ? (position / 1000L) : 0L));
			videoSetting.put("url", url);
			videoSetting.put("fullscreen", fullscreen);
			videoSetting.put("title", title);
			videoSetting.put("volume", getVolume());
			videoSetting.put("videoWidth",
					currentCallback == null ? 0 : currentCallback.getVideoWidth());
			videoSetting.put("videoHeight",
					currentCallback == null ? 0 : currentCallback.getVideoHeight());
			videoSetting.put("duration", duration);
			videoSetting.put("defaultDefinition", defaultDefinition);
			// vtype carries the same value as definition.
			videoSetting.put("vtype", definition);
			videoSetting.put("activityId", activityId);
			videoSetting.put("uuid", jsUUID);

		} catch (Exception e) {
			LeLog.ePrint(SdkPrividerJsContext.class.getSimpleName(),
					"[getVideoSetting]", e);
		}
		return videoSetting.toString();
	}

	private int getVolume() {
		if (mAudioManager == null)
			return 0;
		// Volume is an integer percent of the music stream maximum: level 7 of 15 gives 700 / 15 =
		// 46.
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 直接push一个http类型的日志
	 */
	@Override
	public String logRequest(String log) {
		// The log may be JSON with a "url" field or a bare URL. If parsing fails, the raw string
		// is kept as the URL. Valid JSON without a url yields "" from optString, so nothing is
		// collected. The method always returns null.
		if (!TextUtils.isEmpty(log)) {
			String httpurl = log;
			try {
				JSONObject json = new JSONObject(log);
				httpurl = json.optString("url");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (httpurl != null && httpurl.trim().length() > 0) {
				LogCollector collector = LogCollector.getInstance();
				LogEntry logInfo = new LogEntry();
				logInfo.type = 1;
				logInfo.url = httpurl.trim();
				collector.collect(logInfo);
			}
		}
		return null;
	}

}
