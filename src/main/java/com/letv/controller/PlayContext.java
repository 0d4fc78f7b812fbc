/*
 * Holds the state of one playback session, from the playback settings and timer styling to the
 * definition list with its chosen level, live time-shift values, ad and seek flags, and the last
 * error. The constructor builds the JavaScript bridge (proxy plus event helper), which PlayProxy
 * picks up through getJsProxy and getJsEventHelper, and destory releases it. Setters without a
 * public modifier can only be called from classes in com.letv.controller, such as PlayProxy, which
 * writes time-shift, URL-check and error state here while a request runs.
 */
package com.letv.controller;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.CoverConfig;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.log.KLog;
import com.letv.controller.model.PlayDefination;
import com.letv.universal.play.util.PlayerParamsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 播放上下文跟随播放生命周期
 * 
 */
public class PlayContext {
	/** 支持美滋的内容商为：letv */
	public static final String MEIZI_LETV = "letv";
	/** 支持美滋的内容商为：saas,cms */
	public static final String MEIZI_SAAS = "saas";
	/**
	 * Default value of meizi, so isUseCloudMeizi returns true until setMeizi is called.
	 */
	public static final String MEIZI_CLOUD = "cloud";
	/** 支持美滋的内容商为：不属于letv或者saas的其他厂商数据 */
	public static final String MEIZI_OTHER = "oth";
	/** 存储播放最后一次位置 */
	private long lastPosition = 0;
	/** 是否自动播放 */
	private boolean autoPlay = true;
	/** 预留控制播放恢复后是否继续之前状态 */
	private boolean keepAlive = false;
	/** 是否启用cache。默认为true */
	private boolean useCache = true;
	/** 是否用时移 */
	private boolean useTimeShift = true;
	/** 默认下自动启用对播放的代理 */
	private boolean usePlayerProxy = true;
	/** 视频标题 */
	private String videoTitle;
	/** 之前成功设置的码率 */
	private int currentDefinationType = -1;
	/** 当前可用码率列表 */
	private ArrayList<PlayDefination> definationsList;
	/** cover参数项 */
	private CoverConfig coverConfig;
	private int bufferedOffset = 0;
	private Context context;
	/** 播放内容提供者相关业务接口 */
	private ActionInfo actionInfo;
	/**
	 * Held weakly, so this context never keeps the container view alive; getVideoContainer can
	 * return null once the view has been collected.
	 */
	private WeakReference<ViewGroup> videoContainer;
	/** 当前已经准备好了播放 */
	private boolean ready = true;
	/** 时移线上服务器时间 */
	private long serverTime;
	/** 时移直播开始时间 */
	private long liveBeginTime;
	/** 时移直播durat */
	private long timeShiftDuration;
	/** 时移拖动时间戳 */
	private long seekTimeStamp;
	/** 直播流地址 */
	private String lehaiurl;
	private String liveId;
	private String streamId;
	private Surface surface;
	/**
	 * Timer styling defaults: colours as strings, position code 11, a 32 by 32 rect and text size
	 * 14.
	 */
	private String timerBackgroundColor = "#60000000";
	private String timerTextColor = "#ffffff";
	private int timerPosition = 11;
	private int[] timerRectSize = {32, 32};
	private float timerTextSize = 14;
	private PlayError playError;
	private long timeShiftStart;
	/** 广告信息 adPlayInfo代表需要播放广告 */
	private AdPlayInfo adPlayInfo;
	private int currentAdIndex;
	/** 使用默认广告skin*/
	private boolean useDefaultAdSkin = true;
	private View videoContentView;
	/** 播放错误码 */
	private int errorCode = -1;
	/** 播放错误信息 */
	private String errorMsg = null;
	/** 是否需要广告鉴权 */
	private boolean urlCheck = true;
	/** 是否可以下载 */
	private boolean canBeDownload = false;
	/** 设置硬解 or 软解，使用常量PlayerParamsHelper,默认为硬解*/
	private int decoderMode = PlayerParamsHelper.HARDWARE_DECODER;

	/** 是否在播放广告 */
	private boolean playingAd = false;
	/** 时移模式拖动到指定位置(毫秒) */
	private long timeShiftPosition = 0;
	/** 是否正在seek */
	private boolean seeking = false;
	/**
	 * Read by PlayProxy.setPlayVideoLive, which skips re-initialising the JS event helper while
	 * this is true.
	 */
	private boolean timeShirtSeeking = false;

	/** 设置美滋类型
	 *  美滋传值规则：
	 *  1. 内容商是letv 传值内容商为：letv
	 *  2. 内容商是saas或者cms 传值内容商为：saas
	 *  3. 内容商为其他厂商时 传值：oth
	 * */
	private String meizi = MEIZI_CLOUD;

	/** 是否检测本地视频为pano */
	private boolean localFilePano;

	/**
	 * The JS bridge is created here, so getJsProxy is non-null from construction until destory.
	 */
	public PlayContext(Context context) {
		this.context = context;
		initJsProxy();
	}

	public Surface getSurface() {
		return surface;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	/** 播放上次观看位置 */
	public long getLastPosition() {
		KLog.d();
		return lastPosition;
	}

	/** 播放上次观看位置 */
	public void setLastPosition(long lastPosition) {
		KLog.d("lastPostion:"+lastPosition);
		this.lastPosition = lastPosition;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public boolean isUsePlayerProxy() {
		return usePlayerProxy;
	}

	public void setUsePlayerProxy(boolean usePlayerProxy) {
		this.usePlayerProxy = usePlayerProxy;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Either setVideoContainer or setVideoContentView must have run first, because until then the
	 * reference field itself is null.
	 */
	public ViewGroup getVideoContainer() {
		return videoContainer.get();
	}

	public void setVideoContainer(ViewGroup videoContainer) {
		this.videoContainer = new WeakReference<ViewGroup>(videoContainer);
	}

	/**
	 * Walks the list from its last entry to its first, and the LinkedHashMap keeps that insertion
	 * order, so the map is reversed. For example, [(level 1, "SD"), (level 2, "HD")] gives {2:
	 * "HD", 1: "SD"}. If two entries share a level, the name of the one earlier in the list wins.
	 * Returns null, not an empty map, when no list has been set.
	 */
	public Map<Integer, String> getDefinationsMap() {
		Map<Integer, String> definationMap = null;
		if (definationsList != null) {
			definationMap = new LinkedHashMap<Integer, String>();
			for (int i = definationsList.size() - 1; i >= 0; i--) {
				PlayDefination definition = definationsList.get(i);
				definationMap.put(definition.level, definition.name);
			}
		}
		return definationMap;
	}

	public ArrayList<PlayDefination> getDefinationsList() {
		return definationsList;
	}

	/**
	 * Stores the list and then picks the current level. The choice depends on whether a level was
	 * already chosen.
	 */
	public void setDefinationsList(ArrayList<PlayDefination> definationsList, String defaultDefination) {
		this.definationsList = definationsList;
		chooseDefinationType(definationsList, defaultDefination);
	}

	/**
	 * A level already set (anything but -1) is kept even if the new list lacks it. Otherwise
	 * defaultDefination is matched against each entry's id and the first match's level is used.
	 * With no match or no default, the first entry's level is used. For example, ids ["a","b"]
	 * with levels [1,2] and default "b" give 2, while default "x" gives 1. This fallback needs a
	 * non-empty list.
	 */
	private void chooseDefinationType(ArrayList<PlayDefination> definationsList, String defaultDefination) {
		if (definationsList == null) {
			return;
		}
		int currentDefinationType = 0;
		if (this.currentDefinationType != -1) {
			currentDefinationType = this.currentDefinationType;
		} else {
			boolean foundDefination = false;
			if (defaultDefination != null && defaultDefination.length() > 0) {
				for (PlayDefination playDefination : definationsList) {
					if (defaultDefination.equals(playDefination.id)) {
						foundDefination = true;
						currentDefinationType = playDefination.level;
						break;
					}
				}
				if (!foundDefination) {
					currentDefinationType = definationsList.get(0).level;
				}
			} else {
				currentDefinationType = definationsList.get(0).level;
			}
		}
		setCurrentDefinationType(currentDefinationType);
	}

	/**
	 * Returns the id of the first entry with this level, or null when there is no match or no
	 * list.
	 */
	public String getDefinationIdByType(int defination) {
		if (definationsList != null) {
			PlayDefination playDefination;
			for (int i = 0; i < definationsList.size(); i++) {
				playDefination = definationsList.get(i);
				if (playDefination.level == defination) {
					return playDefination.id;
				}
			}
		}
		return null;
	}

	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	void setActionInfo(ActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}

	public int getCurrentDefinationType() {
		return currentDefinationType;
	}

	/**
	 * Not checked against definationsList. Once this is not -1, chooseDefinationType stops
	 * applying the default on later list updates.
	 */
	public void setCurrentDefinationType(int currentDefinationType) {
		this.currentDefinationType = currentDefinationType;
	}

	public String getTimerBackgroundColor() {
		return timerBackgroundColor;
	}

	public void setTimerBackgroundColor(String timerBackgroundColor) {
		this.timerBackgroundColor = timerBackgroundColor;
	}

	public String getTimerTextColor() {
		return timerTextColor;
	}

	public void setTimerTextColor(String timerTextColor) {
		this.timerTextColor = timerTextColor;
	}

	public int getTimerPosition() {
		return timerPosition;
	}

	public void setTimerPosition(int timerPosition) {
		this.timerPosition = timerPosition;
	}

	public int[] getTimerRectSize() {
		return timerRectSize;
	}

	/**
	 * Overwrites the existing array in place, so an array previously returned by getTimerRectSize
	 * sees the new size.
	 */
	public void setTimerRectSize(int width, int height) {
		if (timerRectSize == null) {
			timerRectSize = new int[2];
		}
		this.timerRectSize[0] = width;
		this.timerRectSize[1] = height;
	}

	public float getTimerTextSize() {
		return timerTextSize;
	}

	public void setTimerTextSize(float timerTextSize) {
		this.timerTextSize = timerTextSize;
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isaUrlCheck() {
		return urlCheck;
	}

	void setUrlCheck(boolean isUrlCheck) {
		this.urlCheck = isUrlCheck;
	}

	public boolean isCanbeDownload() {
		return canBeDownload;
	}

	void setCanBeDownload(boolean canBeDownload) {
		this.canBeDownload = canBeDownload;
	}

	/**
	 * True only when a nonzero duration has been set and the flag is on. Because the flag defaults
	 * to true, PlayProxy.reset, which zeroes the duration, turns this off.
	 */
	public boolean isUseTimeShift() {
		return timeShiftDuration != 0 && useTimeShift;
	}

	public void setUseTimeShift(boolean useTimeShift) {
		this.useTimeShift = useTimeShift;
	}

	public int getDecoderMode() {
		return decoderMode;
	}

	public void setDecoderMode(int decoderMode) {
		this.decoderMode = decoderMode;
	}

	long getTimeShiftDuration() {
		return timeShiftDuration;
	}

	void setTimeShiftDuration(long timeShiftDuration) {
		this.timeShiftDuration = timeShiftDuration;
	}

	public long getLiveBeginTime() {
		return liveBeginTime;
	}

	void setLiveBeginTime(long liveBeginTime) {
		this.liveBeginTime = liveBeginTime;
	}

	long getTimeShiftStart() {
		return timeShiftStart;
	}

	void setTimeShiftStart(long timeShiftStart) {
		this.timeShiftStart = timeShiftStart;
	}

	public long getServerTime() {
		return serverTime;
	}

	void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	long getSeekTimeStamp() {
		return seekTimeStamp;
	}

	/**
	 * The boxed argument is unboxed on assignment, so it must not be null.
	 */
	void setSeekTimeStamp(Long seekTimeStamp) {
		this.seekTimeStamp = seekTimeStamp;
	}

	public boolean isSeeking() {
		return seeking;
	}

	void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	public boolean isPlayingAd() {
		return playingAd;
	}

	/**
	 * Leaving ad playback also zeroes the time-shift position.
	 */
	void setPlayingAd(boolean playingAd) {
		this.playingAd = playingAd;
		if (!playingAd) {
			setTimeShiftPosition(0);
		}
	}

	int getBufferedOffset() {
		return bufferedOffset;
	}

	void setBufferedOffset(int bufferedOffset) {
		this.bufferedOffset = bufferedOffset;
	}

	public boolean isUseDefaultAdSkin() {
		return useDefaultAdSkin;
	}

	public void setUseDefaultAdSkin(boolean useDefaultAdSkin) {
		this.useDefaultAdSkin = useDefaultAdSkin;
	}

	/**
	 * Clears only the action info, seeking and ad-playing flags. Definitions, errors, time-shift
	 * values and the JS bridge stay as they are.
	 */
	public void reset() {
		actionInfo = null;
		seeking = false;
		playingAd = false;
	}

	public boolean isTimeShirtSeeking() {
		return timeShirtSeeking;
	}

	void setTimeShirtSeeking(boolean timeShirtSeeking) {
		this.timeShirtSeeking = timeShirtSeeking;
	}

	private void initJsProxy() {
		if (jsProxy == null) {
			SdkPrividerJsContext sdkContext = new SdkPrividerJsContext(context);
			jsProxy = new JavaJsProxy(sdkContext, context);
			jsEventHelper = new SendJsEventHelper(context, jsProxy);
		}
	}

	public JavaJsProxy getJsProxy() {
		return jsProxy;
	}

	SendJsEventHelper getJsEventHelper() {
		return jsEventHelper;
	}

	private JavaJsProxy jsProxy;
	private SendJsEventHelper jsEventHelper;

	/**
	 * Clears the error and releases the JS proxy. Nothing recreates the proxy afterwards, so
	 * getJsProxy then returns null, while the event helper reference is left in place.
	 */
	public void destory() {
		this.clearError();
		if (jsProxy != null) {
			jsProxy.destory();
			jsProxy = null;
		}
	}

	public CoverConfig getCoverConfig() {
		return coverConfig;
	}

	void setCoverConfig(CoverConfig coverConfig) {
		this.coverConfig = coverConfig;
	}

	/** seek time */
	long getTimeShiftPosition() {
		return timeShiftPosition;
	}

	void setTimeShiftPosition(long timeShiftPosition) {
		this.timeShiftPosition = timeShiftPosition;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getStreamId() {
		return streamId;
	}

	void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public View getVideoContentView() {
		return videoContentView;
	}

	public void setVideoContentView(View videoContentView) {
		this.videoContentView = videoContentView;
		// Also rebinds the container to the view's current parent, so the view must not be null. A
		// view without a parent leaves a weak reference to null.
		this.setVideoContainer((ViewGroup)videoContentView.getParent());
	}

	/**
	 * Stored only when the host app's package name matches. Otherwise the call is ignored and the
	 * previous value, initially null, remains.
	 */
	void setLehaiurl(String lehaiurl) {
		if(context.getPackageName().equals("com.letv.whatslive")) {
			this.lehaiurl = lehaiurl;
		}
	}

	public String getLehaiurl() {
		return lehaiurl;
	}
	
	public String getMeizi() {
		return meizi;
	}

	/** 设置支持美滋的内容商 */
	public void setMeizi(String meizi) {
		this.meizi = meizi;
	}

	/**
	 * Each of these four checks compares against a constant with equals, so a null meizi makes all
	 * of them false.
	 */
	public boolean isUseLetvMeizi() {
		return MEIZI_LETV.equals(meizi);
	}
	public boolean isUseCloudMeizi() {
		return MEIZI_CLOUD.equals(meizi);
	}

	public boolean isUseSaasMeizi() {
		return MEIZI_SAAS.equals(meizi);
	}
	public boolean isUseOtherMeizi() {
		return MEIZI_OTHER.equals(meizi);
	}
	AdPlayInfo getAdPlayInfo() {
		return adPlayInfo;
	}

	void setAdPlayInfo(AdPlayInfo adPlayInfo) {
		this.adPlayInfo = adPlayInfo;
	}

	int getCurrentAdIndex() {
		return currentAdIndex;
	}

	void setCurrentAdIndex(int currentAdIndex) {
		this.currentAdIndex = currentAdIndex;
	}

	public PlayError getPlayError() {
		return playError;
	}

	void setPlayError(PlayError playError) {
		this.playError = playError;
	}

	/**
	 * Sets code 0 and an empty message, which differ from the initial -1 and null.
	 */
	void clearError() {
		playError = null;
		errorCode = 0;
		errorMsg = "";
	}
	
	/**
	 * Initialised to true and not assigned anywhere in this class.
	 */
	boolean isReady() {
		return ready;
	}

	public boolean isLocalFilePano() {
		return localFilePano;
	}

	public void setLocalFilePano(boolean isAutoDetectPanoForLocalFile) {
		this.localFilePano = isAutoDetectPanoForLocalFile;
	}
}
