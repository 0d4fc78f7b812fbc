/*
 * Wraps the SDK's DownloadCenter in a singleton made lazily for the application context. Most
 * methods pass straight through to the center. The constructor registers an observer that shows a
 * toast on success or failure, gated by a flag that allowShowMsg switches. Other callers register
 * their own observers through the same center alongside it.
 */
package com.letv.autoapk.download;

import android.content.Context;
import android.widget.Toast;

import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;
import com.letv.autoapk.R;

import java.util.List;

/**
 * The app's access to the SDK's DownloadCenter, one per application context. While messages are
 * allowed it tells the user when a download finishes or fails.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final Context context;
    private final DownloadCenter downloadCenter;
    /**
     * Starts true. It is read on each success or failure callback, so turning it off only silences
     * the toasts while downloads go on.
     */
    private boolean showMsg = true;

    private DownloadManager(Context context) {
        this.context = context;
        downloadCenter = DownloadCenter.getInstances(context);
        // Registered once per instance, and nothing in this class removes it.
        downloadCenter.registerDownloadObserver(new LeDownloadObserver() {
            @Override
            public void onDownloadSuccess(LeDownloadInfo info) {
                showMsg(R.string.download_success);
            }

            @Override
            public void onDownloadFailed(LeDownloadInfo info, String msg) {
                showMsg(R.string.download_failed);
            }
        });
    }

    public static synchronized DownloadManager getInstance(Context context) {
        // Normalized to the application context, so an Activity passed in is never held and the
        // identity check below compares like with like.
        Context app = context.getApplicationContext();
        // Rebuilt only when no instance exists yet or the application context object differs.
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    /**
     * While showMsg is false nothing is shown. Otherwise the resource text appears as a short
     * toast on the application context.
     */
    private void showMsg(int resId) {
        if (showMsg) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void allowShowMsg(boolean allow) {
        showMsg = allow;
    }

    public List<LeDownloadInfo> getDownloadInfoList() {
        return downloadCenter.getDownloadInfoList();
    }

    public void registerDownloadObserver(LeDownloadObserver observer) {
        downloadCenter.registerDownloadObserver(observer);
    }

    public void unregisterDownloadObserver(LeDownloadObserver observer) {
        downloadCenter.unregisterDownloadObserver(observer);
    }

    /**
     * The deleteFile flag goes to the center unchanged.
     */
    public void cancelDownload(LeDownloadInfo info, boolean deleteFile) {
        downloadCenter.cancelDownload(info, deleteFile);
    }

    public void stopDownload(LeDownloadInfo info) {
        downloadCenter.stopDownload(info);
    }

    public void resumeDownload(LeDownloadInfo info) {
        downloadCenter.resumeDownload(info);
    }

    public void retryDownload(LeDownloadInfo info) {
        downloadCenter.retryDownload(info);
    }
}
