/*
 * Starts a throttled check for a newer native SDK. perform runs only on Wi-Fi and at most once per
 * two hours for each update directory. It builds a configuration URL from architecture, bitness
 * and platform, plus the app type for LeCloud apps, then hands that URL, the client version and
 * the archive and library paths to SmoothGetTask. When GlobalPara.sdkUpdPath is empty, ArkJniInit
 * fills it first. Every exception is caught and printed, so a failed check never reaches the
 * caller.
 */
package com.letv.adlib.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.letv.adlib.a.a.AdLogger;
import com.letv.adlib.b.b.AdContextHolder;
import com.letv.adlib.sdk.jni.ArkJniClient;
import com.letv.adlib.sdk.jni.ArkJniInit;
import com.letv.adlib.sdk.tasks.SmoothGetTask;
import com.letv.adlib.sdk.types.AdConfig.LetvAppsType;
import com.letv.adlib.sdk.utils.DeviceInfoUtil;
import com.letv.adlib.sdk.utils.FileCache;
import com.letv.adlib.sdk.utils.GlobalPara;

import java.io.File;

public class SmoothUpdate {

    private static SmoothUpdate instance;
	private static final String TAG = "SmoothUpdate";
	
	private static final String ARK_URL = "https://sdkconf.example/";
	private static final String ARK_URL_CLOUD = ARK_URL + "apsconf/";
	private static String lastCheck = ".lastCheck"; // 用于记录最近一次执行检查时的时间戳
	private static String updDir = ""; // 用于存放从远端下载的sdk的目录
	
	private static final long checkInterval = 2 * 60 * 60 * 1000; // 两个小时
	
	public static final String sdkNameUpd = "lib" + ArkJniClient.LETV_AD_SDK + ".so";
	public static final String sdkNameTmp = "lib" + ArkJniClient.LETV_AD_SDK_TMP + ".zip";
	public static final String sdkName = "lib" + ArkJniClient.LETV_AD_SDK + ".so";

    private Context _context = null;

    private FileCache cache = new FileCache();
    
    private SmoothUpdate() {
    	if (_context == null) {
    		_context = AdContextHolder.getContext();
        }
    }

    public static SmoothUpdate getInstance() {
        if (instance == null) {
            instance = new SmoothUpdate();
        }
        return instance;
    }
	
	public void perform(final LetvPlatformType platform, final LetvAppsType appsType, final int appVer) {
		try {
			DeviceInfoUtil deviceInfoUtil = new DeviceInfoUtil();
			if (!deviceInfoUtil.isWifiConnected()) {
				AdLogger.log(TAG, "非WIFI环境，不执行更新");
				return;
			}
			
			Long now = System.currentTimeMillis();
			
			updDir = GlobalPara.sdkUpdPath;
			if (TextUtils.isEmpty(updDir)) {
				new ArkJniInit().init();
				updDir = GlobalPara.sdkUpdPath;
			}
			File dir = new File(updDir);
			if (!dir.exists()) {
			    dir.mkdirs();
			}
			// mkdirs can fail without throwing, so the directory's existence is checked again
			// before going on.
			if (!dir.exists()) {
			    AdLogger.log(TAG, "目录创建失败 - " + updDir);
			    return;
			}
			
			// 时间戳
			lastCheck = updDir + File.separator + ".lastCheck";
			// Example: with a stored time of 1,000,000 and now at 5,000,000, the gap of 4,000,000
			// ms is below 7,200,000, so perform returns. A stored value that does not parse falls
			// through, and a new check runs.
			if (new File(lastCheck).exists()) {
			    String lastTime = (String) cache.getObject(lastCheck);
			    try {
			    	long lastCheckTime = Long.valueOf(lastTime);
				    if (now - lastCheckTime < checkInterval) {
				    	AdLogger.log(TAG, "上次更新：" + lastTime + ",本次：" + now + ",do not update.");
				        return;
				    }
				} catch (NumberFormatException e) {
					lastTime = "" + now;
				}
			}
			// Saved before any download begins, so a failed or aborted download still waits out
			// the two-hour interval.
			cache.saveObject(String.valueOf(now), lastCheck);
			
			String url = null;
			if (LetvAppsType.LETV_LeCloud == appsType) {
				url = ARK_URL_CLOUD + DeviceInfoUtil.getArch() + DeviceInfoUtil.getBits() + platform.value() + LetvAppsType.LETV_LeCloud.value();
			} else {
				url = ARK_URL + DeviceInfoUtil.getArch() + DeviceInfoUtil.getBits() + platform.value();
			}

			if (!TextUtils.isEmpty(url)) {
			    // 下载更新包
			    File tmpDir = new File(updDir);
			    if (!tmpDir.exists()) {
			        tmpDir.mkdirs();
			    }
			    
			    Intent startIntent = new Intent();
			    startIntent.putExtra("confURL", url);
			    startIntent.putExtra("clientVersion", appVer);

			    String tmpPath = updDir + File.separator + sdkNameTmp;
			    // Matches ArkJniClient.LETV_AD_SDK_UPD_PATH while GlobalPara.sdkUpdPath is
			    // unchanged, so the installed file is the one the loader prefers on the next
			    // start.
			    String destPath = updDir + File.separator + sdkNameUpd;
			    startIntent.putExtra("tmpPath", tmpPath);
			    startIntent.putExtra("destPath", destPath);
			    new SmoothGetTask(startIntent).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum LetvPlatformType {
		PHONE("/phone");

		private final String value;

		LetvPlatformType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}
}
