/*
 * Runs playback requests for a player: it turns a Bundle into a PlayProxyModel and starts a play
 * worker that matches the mode (VOD, live or multi-live action). setParameter must come before
 * requestAsync, which stops the current worker, clears errors in the shared PlayContext and
 * dispatches on the model type. As an Observer of the player, it reacts to time-shift seek states
 * by restarting live playback over HLS, and startTimeShift lazily builds a TimeShiftController
 * that listens to both the player's and this proxy's observables. release detaches all observers
 * and the controller.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lecloud.dispatcher.config.ConfigManager;
import com.lecloud.dispatcher.worker.DestroyablePlayWorker;
import com.lecloud.dispatcher.worker.LivePlayWorker;
import com.lecloud.dispatcher.worker.MultiLivePlayWorker;
import com.lecloud.dispatcher.worker.PlayWorker;
import com.lecloud.dispatcher.worker.PlayWorkerCallback;
import com.lecloud.dispatcher.worker.VodPlayWorker;
import com.lecloud.dispatcher.saas.SaasVodPlayWorker;
import com.lecloud.entity.ActionInfo;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;
import com.lecloud.log.KLog;
import com.letv.controller.callback.CallbackDispatcher;
import com.letv.controller.callback.PlayCallback;
import com.letv.controller.interfacev1.OnTimeShirtListener;
import com.letv.controller.model.PlayProxyModel;
import com.letv.universal.iplay.IPlayProxy;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.PlayProxyObservable;

import java.util.Observable;
import java.util.Observer;

/**
 * 代理播放
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlayProxy implements IPlayProxy, Observer {

	/**
	 * Bundle keys. setParameter reads the mode, ids, user key, check code, play name, HLS and letv
	 * flags.
	 */
	public static final String BUNDLE_KEY_SET_DURATION = "duration";
	public static final String PLAY_PARAMS = "proxyParams";
	public static final String KEY_ADINFO = "adPlayInfo";
	public static final String PLAY_MODE = "playMode";
	public static final String PLAY_UUID = "uuid";
	public static final String PLAY_VUID = "vuid";
	public static final String PLAY_CHECK_CODE = "checkCode";
	public static final String PLAY_USEHLS = "usehls";
	public static final String PLAY_ISLETV = "isletv";
	public static final String PLAY_ISRTMP = "isrtmp";
	public static final String PLAY_USERKEY = "userkey";
	public static final String PLAY_LIVEID = "liveid";
	public static final String PLAY_STREAMID = "streamid";
	public static final String PLAY_ACTIONID = "actionId";
	public static final String PLAY_PLAYNAME = "playname";
	public static final String BUNDLE_KEY_CAN_BE_DOWNLOAD = "canBeDownload";
	public static final String BUNDLE_KEY_ISPANOVIDEO = "pano";
	public static final String BUNDLE_KEY_USERID = "userId";
	public static final String BUNDLE_KEY_VIDEOID = "videoId";
	public static final String KEY_ERROR_CODE = "errorCode";
	public static final String KEY_ERROR_MSG = "errorMessage";
	/**
	 * Replaced on each request. requestAsync, switchMultLive and requestTimeShirtAsync stop the
	 * old worker first.
	 */
	PlayWorker playWorker;
	PlayProxyModel model;
	/**
	 * Receives observers from addCallback and, once time shift starts, the TimeShiftController.
	 */
	PlayProxyObservable observable = new PlayProxyObservable();
	private TimeShiftController timeShiftController;
	private CallbackDispatcher dispatcher;
	private PlayCallback callback = new PlayProxyCallback(this);
	private PlayWorkerCallback playCallback = new PlayWorkerCallbackImpl(this);
	PlayContext playContext;
	private Context context;
	private ISplayer player;
	private SdkPrividerJsContext sdkContext;
	private JavaJsProxy jsProxy;
	SendJsEventHelper jsEventHelper;
	/**
	 * Time-shift offset, set by requestByDefination or from a 4215 state.
	 */
	long timeShirtTime;

	/**
	 * The JS proxy and helper come from playContext, so both are null if that context was already
	 * destroyed; sdkContext is only set when the proxy exists.
	 */
	public PlayProxy(ISplayer player, PlayContext playContext) {
		KLog.d("创建播放代理");
		dispatcher = new CallbackDispatcher();
		dispatcher.setCallback(callback);
		this.player = player;
		this.playContext = playContext;
		this.context = playContext.getContext();
		this.model = new PlayProxyModel();
		this.jsProxy = playContext.getJsProxy();
		this.jsEventHelper = playContext.getJsEventHelper();
		if (jsEventHelper != null)
			jsEventHelper.setCDEversion(ConfigManager.getInstance(context).getCdeVersion());
		if (jsProxy != null)
			this.sdkContext = jsProxy.getSdkPrividerJsContext();
	}

	final void initialize() {
	}

	@Override
	public void addCallback(Observer callback) {
		observable.addObserver(callback);
	}

	@Override
	public void stop() {
		KLog.d("播放代理 stop()");
		if (playWorker != null && playWorker instanceof DestroyablePlayWorker) {
			((DestroyablePlayWorker) playWorker).destory();
		}
	}

	@Override
	public void release() {
		KLog.d("播放代理 release()");
		observable.deleteObservers();
		if (timeShiftController != null) {
			timeShiftController.release();
		}
		dispatcher.release();
	}

	@Override
	public void reset() {
		if (playContext != null) {
			playContext.setTimeShiftDuration(0);
		}
	}

	@Override
	public void requestByDefination(String defination) {
		if (playWorker != null && playWorker instanceof DestroyablePlayWorker) {
			KLog.d("码率请求:" + defination);
			if (playContext.getTimeShiftDuration() != 0 && timeShiftController.getShiftTime() != null) {
				((LivePlayWorker)playWorker).setDefination(defination);

				// Offset in seconds behind the controller's current time. For example, a current
				// time of 1,000,000 ms and a shift time of 940,000 ms give -((940000 - 1000000) /
				// 1000) = 60.
				timeShirtTime = -((timeShiftController.getShiftTime().getTime() - timeShiftController.getCurrentTime().getTime()) / 1000);
				KLog.d("时移模式->切换码率:" + defination + ",seekTime:" + timeShirtTime);
				((DestroyablePlayWorker) playWorker).playVideoByDefinition(defination, (int) timeShirtTime);
			} else {
				((DestroyablePlayWorker) playWorker).playVideoByDefinition(defination);
			}
		}
	}

	/**
	 * getParameter returns this.model, so these setters change the shared model. Mode 4101 is the
	 * live case in setParameter.
	 */
	public void switchMultLive(String liveId, boolean usehls) {
		KLog.d("活动直播请求");
		stop();
		PlayProxyModel model = getParameter();
		model.setLiveId(liveId);
		model.setUseHls(usehls);
		model.setLetv(this.model.isLetv());
		model.setCateMode(4101);
		setPlayVideoLive(model);
	}

	/**
	 * playContext must already hold action info that includes this live id. An ended live forces
	 * HLS on the model before switching.
	 */
	public void switchMultLive(String liveId) {
		if (playContext.getActionInfo().getLiveInfoById(liveId).isEnd()) {
			getParameter().setUseHls(true);
		}
		switchMultLive(liveId, getParameter().isUseHls());
	}

	@Override
	public void requestAsync() {
		KLog.d("播放代理发起请求");
		observable.notifyObserverState(4030);
		stop();

		LeLog.clearLogCate();

		playContext.clearError();

		if (model.isVod()) {
			setPlayVideoVod(model);
		} else if (model.isLive() || model.isActionChildLive()) {
			setPlayVideoLive(model);
		} else if (model.isActionLive()) {
			setPlayVideoMultiLive(model);
		}
	}

	/**
	 * A null model falls back to this.model. The meizi setting picks the SaaS worker over the
	 * standard VOD worker, and each receives the URL-check flag as its ad setting.
	 */
	public void setPlayVideoVod(PlayProxyModel model) {
		if(model == null) {
			model = this.model;
		}

		if(sdkContext != null) {
			sdkContext.setVodMode(true);
		}

		if(playContext.isUseSaasMeizi()) {
			SaasVodPlayWorker pworker = new SaasVodPlayWorker(context.getApplicationContext(), jsProxy);
			pworker.playVideo(model.getUuid(), model.getVuid(), "0");
			pworker.registerCallback(playCallback);
			this.playWorker = pworker;
			pworker.setAD(playContext.isaUrlCheck());
		} else {
			VodPlayWorker pworker = new VodPlayWorker(context.getApplicationContext(), jsProxy);
			pworker.playVideo(model.getUuid(), model.getVuid(), model.getUserkey(), model.getCheckCode(),
					model.getPlayName());
			pworker.registerCallback(playCallback);
			this.playWorker = pworker;
			pworker.setAD(playContext.isaUrlCheck());
		}
		if (jsEventHelper != null)
			jsEventHelper.init("vod", model.getUuid(), model.getVuid(), null, null, null);
	}

	/**
	 * Builds a live worker from the context's action info. It does not stop the previous worker.
	 */
	public void setPlayVideoLive(PlayProxyModel model) {
		KLog.d("直播业务请求");
		if(model == null) {
			model = this.model;
		}

		ActionInfo action = playContext.getActionInfo();
		LivePlayWorker worker = new LivePlayWorker(context.getApplicationContext(), jsProxy, action);//设置最基础的info
		worker.registerCallback(playCallback);

		// When switching from a multi-live action to its child live, the ad offset and request
		// time are carried over. This check must run before playWorker is replaced.
		if (playWorker instanceof MultiLivePlayWorker) {
			int offset = playWorker.getAdJoint();
			worker.setRequestAdTime(playWorker.getAdRequestUseTime());
			worker.setAdJoint(offset);
		}
		this.playWorker = worker;
		worker.playLive(model.getLiveId(), model.getStreamId(), model.isUseHls(), model.isLetv());
		if (!playContext.isTimeShirtSeeking() && jsEventHelper != null)
			jsEventHelper.init("live", null, null, model.getLiveId(), model.getStreamId(), null);
	}

	/**
	 * This worker takes its callback in the constructor rather than through registerCallback.
	 */
	public void setPlayVideoMultiLive(PlayProxyModel model) {
		KLog.d("活动直播请求参数设置");
		if(model == null) {
			model = this.model;
		}
		MultiLivePlayWorker worker = new MultiLivePlayWorker(context.getApplicationContext(), playCallback, jsProxy);
		worker.playAction(model.getActionId());
		worker.setAD(playContext.isaUrlCheck());
		this.playWorker = worker;
		if (jsEventHelper != null)
			jsEventHelper.init("live", null, null, null, null, model.getActionId());
	}

	@Override
	public PlayProxyModel getParameter() {
		return model;
	}

	@Override
	public void setParameter(Bundle bundle) {
		KLog.d("设置播放代理请求参数");
		// A missing mode reads as 0, and in that case the whole bundle is ignored and the current
		// model is kept.
		int playMode = bundle.getInt(PLAY_MODE);
		if (playMode != 0) {
			// A fresh model is built, so nothing from the previous request carries over except
			// what is set below; the previous one is kept for the VOD check.
			PlayProxyModel previous = model;
			model = new PlayProxyModel();
			model.setMode(playMode);
			switch (playMode) {
				case 4100:
					String uuid = bundle.getString(PLAY_UUID);
					String vuid = bundle.getString(PLAY_VUID);
					// The URL check is set by comparing the new vuid with the previous one: a
					// different vuid turns it on and the same vuid turns it off. Without a
					// previous vuid the setting is left alone, and resetAdState may then turn it
					// off.
					if (previous.getVuid() != null && !previous.getVuid().isEmpty()) {
						if (!previous.getVuid().equals(vuid)) {
							playContext.setUrlCheck(true);
						} else {
							playContext.setUrlCheck(false);
						}
					}
					resetAdState();
					model.setUuid(uuid);
					model.setVuid(vuid);
					model.setUserkey(bundle.getString(PLAY_USERKEY));
					model.setCheckCode(bundle.getString(PLAY_CHECK_CODE));
					model.setPlayName(bundle.getString(PLAY_PLAYNAME));
					break;
				case 4101:
					model.setLiveId(bundle.getString(PLAY_LIVEID));
					model.setStreamId(bundle.getString(PLAY_STREAMID));
					break;
				case 4102:
					resetAdState();
					model.setActionId(bundle.getString(PLAY_ACTIONID));
					break;
			}
			// Read for every nonzero mode, including unknown ones. Missing keys read as false.
			model.setUseHls(bundle.getBoolean(PLAY_USEHLS));
			model.setLetv(bundle.getBoolean(PLAY_ISLETV));
		}
	}

	public PlayWorker getPlayWorker() {
		return this.playWorker;
	}

	@Override
	public void removeCallback(Observer callback) {
		KLog.d();
		observable.deleteObserver(callback);
	}

	private void resetAdState() {
		// Ad playback in progress disables the URL check for the next request.
		if (playContext.isPlayingAd()) {
			KLog.d("之前广告处于播放状态，准备恢复");
			playContext.setUrlCheck(false);
		}
	}

	/** 时移模式开启 */
	final void startTimeShift() {
		// Needs proxy use enabled, a non-VOD model and a nonzero duration. The controller is built
		// once and reused, while start runs on every call.
		if (playContext.isUsePlayerProxy() && !getParameter().isVod() && playContext.getTimeShiftDuration() != 0) {
			KLog.d("时移模式开启");
			if (timeShiftController == null) {
				timeShiftController = new TimeShiftController(playContext.getLiveBeginTime(),
						playContext.getServerTime(), playContext);
				if (player != null) {
					if (player instanceof OnTimeShirtListener) {
						setTimeshirtListener((OnTimeShirtListener) player);
					}
					player.getPlayObservable().addObserver(timeShiftController);
				}
				observable.addObserver(timeShiftController);
			}
			timeShiftController.start();
		}
	}

	/**
	 * Requires startTimeShift to have created the controller.
	 */
	public void setTimeshirtListener(OnTimeShirtListener listener) {
		timeShiftController.setTimeShirtListener(listener);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a Bundle. Only updates from PlayObservable are handled.
		Bundle bundle = (Bundle) data;
		if (observable instanceof PlayObservable) {
			handleState(bundle);
		}
	}

	public void requestTimeShirtAsync(long timeShirtTime) {
		KLog.d("发送时移请求,时移时间:" + timeShirtTime);
		LeLog.dPrint("lecplayer", "发送时移请求,时移时间:" + timeShirtTime);
		this.timeShirtTime = timeShirtTime;
		stop();
		// After the stop, a child live of an action restarts over HLS through switchMultLive, and
		// a plain live restarts with HLS forced on. Other modes stay stopped.
		if (model.isActionChildLive()) {
			switchMultLive(model.getLiveId(), true);
		} else if (model.isLive()) {
			model.setUseHls(true);
			setPlayVideoLive(model);
		}
	}

	private void handleState(Bundle bundle) {
		int state = bundle.getInt("state");
		switch (state) {
			case 4215:
				// The seek time is stored under the state number written as a string.
				long time = bundle.getLong(String.valueOf(4215));
				requestTimeShirtAsync(time);
				break;
			case 250:
				// Refreshes the JS uuid on the current worker.
				if(playWorker != null && playWorker instanceof DestroyablePlayWorker) {
					((DestroyablePlayWorker)playWorker).refreshJsUUid();
				}
				break;
		}
	}
}
