/*
 * Holds the state of one update run in static fields shared with GetSdkConfTask and GetSdkTask,
 * and orders their steps. The constructor reads the URL, client version and paths from the Intent.
 * start runs GetSdkConfTask, which calls doGetSdk once it has set sdkURL. doGetSdk skips the
 * download when the status shows a finished download of the current remote version whose checksum
 * matches the installed library. Otherwise it clears the status and starts GetSdkTask. Because the
 * fields are static, each new instance replaces the values that tasks of an earlier run read.
 */
package com.letv.adlib.sdk.tasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.letv.adlib.a.a.AdLogger;
import com.letv.adlib.b.b.AdContextHolder;
import com.letv.adlib.sdk.types.DownloadStatus;
import com.letv.adlib.sdk.utils.CommonUtility;
import com.letv.adlib.sdk.utils.FileCache;

import java.io.File;

public class SmoothGetTask {

	public static final String TAG = "SmoothGetTask";
	
    static String confURL = ""; // 指向ARK_URL对应的json
    static String sdkURL = ""; // 指向远端的SDK更新包
    static String sdkChecksum = ""; // 用于校验sdkURL文件是否被“破坏”
    private static String statusName = ".status";
    static String statusPath = ""; // 缓存文件的全路径
    private static String tmpPath = ""; // SDK更新包保存路径
    private static String destPath = ""; // SDK真正需要的包的路径，zip文件要解压到该目录中
    
    static int clientVersion = 0;  // 客户端版本号
    static int remoteSdk = 0; // 服务器上最新的Sdk版本号
    
    FileCache fileCache = new FileCache();
    private Context context = AdContextHolder.getContext();

    public SmoothGetTask(final Intent intent){
    	// With a null Intent, the static fields keep whatever an earlier run left in them.
    	if (intent == null) {
    		return;
    	}
        try {
    		confURL = intent.getStringExtra("confURL");
    		clientVersion = intent.getIntExtra("clientVersion", 0);
    		tmpPath = intent.getStringExtra("tmpPath");
    		destPath = intent.getStringExtra("destPath");
    		AdLogger.log(TAG, "confURL - " + confURL + " clientVersion - " + clientVersion + "\ntmpPath - " + tmpPath + "\ndestPath - " + destPath);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void start() {
    	AdLogger.log(TAG, "start");
    	new GetSdkConfTask(this, context).start();
    }
    
    private boolean needToDownload(File status, File sdk) {
    	boolean result = true;
    	// A download is needed when the status or library is missing, when the status is
    	// unreadable (its file is then deleted) or when it reads as null.
    	if (status == null || !status.exists()) return result;
    	if (sdk == null || !sdk.exists()) return result;
    	DownloadStatus stat = null;
		try {
			stat = (DownloadStatus)fileCache.getObject(status.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			if (status.exists()) {
				status.delete();
			}
		}
		if (stat == null) return result;
		AdLogger.log(TAG, "status - " + stat.getStatus());
		AdLogger.log(TAG, "status.getSdkVersion() - " + stat.getSdkVersion());
		try {
			String destChecksum = CommonUtility.MD5Helper(sdk);
			String statusCheckSum = stat.getChecksum();
			AdLogger.log(TAG, "destCheckSum - " + destChecksum + " destFile - " + sdk.getAbsolutePath());
			AdLogger.log(TAG, "statusCheckSum - " + statusCheckSum);
			// Status 1 is what GetSdkTask writes after a finished download. The stored checksum is
			// that of the unpacked library, so an installed file that was replaced or altered
			// fails this comparison.
			if (stat.getStatus() == 1
					&& stat.getSdkVersion() == remoteSdk
					&& destChecksum.equals(statusCheckSum)) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    final void doGetSdk() {
    	if (TextUtils.isEmpty(tmpPath) || TextUtils.isEmpty(destPath)) {
    		return;
    	}
    	File tmpFile = new File(tmpPath);
    	if (tmpFile == null) {
    		return;
    	}
    	if (TextUtils.isEmpty(sdkURL)) return;
    	// The status file sits next to the archive; for example, dir/libLetvAdSDKTmp.zip gives
    	// dir/.status.
    	statusPath = tmpFile.getParent() + File.separator + statusName;
    	File statusFile = new File(statusPath);
    	if (!needToDownload(statusFile, new File(destPath))) {
			AdLogger.log(TAG, "Already downloaded successfully - " + destPath);
			return;
		}
    	AdLogger.log(TAG, "Start to download SDK file - " + sdkURL);
    	// Cleared before the new download so that an interrupted run leaves no stale success
    	// record.
    	fileCache.deleteObject(statusPath);
    	new GetSdkTask(this, context, sdkURL, tmpPath, destPath).start();

    }

}
