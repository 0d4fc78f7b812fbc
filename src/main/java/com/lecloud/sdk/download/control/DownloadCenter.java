package com.lecloud.sdk.download.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.download.control.worker.DownloadVodWorker;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps the download records as a JSON list in the file le_download.json of the app's files folder
 * (a record's fields are LeDownloadInfo's) and downloads
 * their media over HTTP into the app's files folder. A record without a media URL is first
 * resolved through DownloadVodWorker (its default definition). Observers hear of every change on
 * the main thread.
 */
public class DownloadCenter {

    private static DownloadCenter instance;

    private final Context context;
    private final File store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LeDownloadObserver> observers = new CopyOnWriteArrayList<LeDownloadObserver>();
    /** The records by id in stored order, read from the file once; each stays one live object. */
    private Map<Long, LeDownloadInfo> records;
    /** The running task of each record; a transfer ends once its task is no longer here. */
    private final Map<LeDownloadInfo, Object> tasks = new ConcurrentHashMap<LeDownloadInfo, Object>();

    private DownloadCenter(Context context) {
        this.context = context;
        store = new File(context.getFilesDir(), "le_download.json");
    }

    /** One center for the application context; a new application context gets a new one. */
    public static synchronized DownloadCenter getInstances(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new DownloadCenter(app);
        }
        return instance;
    }

    /** A fresh list of all records, in stored order. */
    public synchronized List<LeDownloadInfo> getDownloadInfoList() {
        return new ArrayList<LeDownloadInfo>(records().values());
    }

    private synchronized Map<Long, LeDownloadInfo> records() {
        if (records == null) {
            records = new LinkedHashMap<Long, LeDownloadInfo>();
            try {
                if (store.exists()) {
                    String json = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
                    for (LeDownloadInfo info : new Gson().fromJson(json, LeDownloadInfo[].class)) {
                        records.put(info.getId(), info);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return records;
    }

    public void registerDownloadObserver(LeDownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterDownloadObserver(LeDownloadObserver observer) {
        observers.remove(observer);
    }

    public void stopDownload(final LeDownloadInfo info) {
        tasks.remove(info);
        setState(info, LeDownloadInfo.STATE_STOPPED);
        tell(o -> o.onDownloadStop(info));
    }

    /** Starts or continues a record's download; one without a media URL is resolved first. */
    public void resumeDownload(final LeDownloadInfo info) {
        if (tasks.containsKey(info)) {
            return;
        }
        Object task = new Object();
        tasks.put(info, task);
        setState(info, LeDownloadInfo.STATE_DOWNLOADING);
        tell(o -> o.onDownloadStart(info));
        if (TextUtils.isEmpty(info.getDownloadUrl())) {
            resolve(info, task);
        } else {
            start(info, task);
        }
    }

    public void retryDownload(LeDownloadInfo info) {
        resumeDownload(info);
    }

    /** Drops the record, and its file when deleteFile is set. */
    public void cancelDownload(final LeDownloadInfo info, boolean deleteFile) {
        tasks.remove(info);
        synchronized (this) {
            records().remove(info.getId());
            save(info);
        }
        if (deleteFile && !TextUtils.isEmpty(info.getFileSavePath())) {
            new File(info.getFileSavePath()).delete();
        }
        tell(o -> o.onDownloadCancel(info));
    }

    private void resolve(final LeDownloadInfo info, final Object task) {
        new DownloadVodWorker(context, new DownloadVodWorker.DownloadVodCallback() {

            @Override
            public void getVideoInfo(LinkedHashMap<String, String> videoMap, String videoTitle, String defaultDefinition) {
                if (tasks.get(info) != task) {
                    return;
                }
                String url = videoMap.containsKey(defaultDefinition) ? videoMap.get(defaultDefinition)
                        : videoMap.values().iterator().next();
                info.setDownloadUrl(url);
                if (TextUtils.isEmpty(info.getFileName())) {
                    info.setFileName(videoTitle);
                }
                save(info);
                final List<String> rates = new ArrayList<String>(videoMap.keySet());
                tell(o -> o.onGetVideoInfoRate(info, rates));
                tell(o -> o.onDownloadInit(info, info.getDownloadUrl()));
                start(info, task);
            }

            @Override
            public void canBeDownload(boolean canBeDownload) {
                if (!canBeDownload) {
                    fail(info, task, "video can not be downloaded");
                }
            }

            @Override
            public void onError() {
                fail(info, task, "video info request failed");
            }
        }, null).playVideo(info.getUu(), info.getVu(), null, null, null);
    }

    private void start(final LeDownloadInfo info, final Object task) {
        new Thread(() -> transfer(info, task), "download-" + info.getId()).start();
    }

    /**
     * Downloads on a worker thread, continuing a partial file through a Range request. A stream that
     * ends short of the file length fails the download, keeping the part for a retry.
     */
    private void transfer(final LeDownloadInfo info, Object task) {
        HttpURLConnection conn = null;
        try {
            String url = info.getDownloadUrl();
            if (TextUtils.isEmpty(info.getFileSavePath())) {
                File dir = new File(context.getFilesDir(), "download");
                info.setFileSavePath(new File(dir, info.getVu() + "_" + url.substring(url.lastIndexOf('/') + 1)).getPath());
            }
            File file = new File(info.getFileSavePath());
            file.getParentFile().mkdirs();
            long done = file.exists() && file.length() == info.getProgress() ? info.getProgress() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("http " + code);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            info.setFileLength(done + conn.getContentLengthLong());
            info.setProgress(done);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1 && tasks.get(info) == task) {
                    out.write(buffer, 0, n);
                    info.setProgress(info.getProgress() + n);
                    save(info);
                    tell(o -> o.onDownloadProgress(info));
                }
            }
            if (tasks.get(info) == task && info.getProgress() < info.getFileLength()) {
                throw new IOException("stream ended at " + info.getProgress() + " of " + info.getFileLength() + " bytes");
            }
            if (tasks.remove(info, task)) {
                setState(info, LeDownloadInfo.STATE_FINISHED);
                tell(o -> o.onDownloadSuccess(info));
            }
        } catch (IOException e) {
            fail(info, task, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(final LeDownloadInfo info, Object task, final String msg) {
        if (tasks.remove(info, task)) {
            setState(info, LeDownloadInfo.STATE_FAILED);
            tell(o -> o.onDownloadFailed(info, msg));
        }
    }

    private void setState(LeDownloadInfo info, int state) {
        info.setDownloadState(state);
        save(info);
    }

    /** Writes the records, this one's changes with them, back to the file. */
    private synchronized void save(LeDownloadInfo info) {
        try {
            Files.write(store.toPath(), new Gson().toJson(records().values()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells every observer of one change on the main thread, then hands each the fresh list. */
    private void tell(final Consumer<LeDownloadObserver> event) {
        mainHandler.post(() -> {
            for (LeDownloadObserver observer : observers) {
                event.accept(observer);
                observer.onDownloadUpdate(getDownloadInfoList());
            }
        });
    }
}
