/*
 * Downloads the SDK archive to tmpPath, unpacks it beside the archive and installs the unpacked
 * library only if its MD5 equals SmoothGetTask.sdkChecksum. doInBackground writes the stream and
 * saves a DownloadStatus of 1, the remote version and the expected checksum at
 * SmoothGetTask.statusPath. onPostExecute unzips, verifies, moves the unpacked files into
 * destPath's directory and deletes the archive. On a checksum mismatch it deletes both the
 * unpacked library and the status, so needToDownload asks for a fresh download next time.
 */
package com.letv.adlib.sdk.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.letv.adlib.a.a.AdLogger;
import com.letv.adlib.sdk.types.DownloadStatus;
import com.letv.adlib.sdk.utils.CommonUtility;
import com.letv.adlib.sdk.utils.LetvSimpleAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class GetSdkTask extends LetvSimpleAsyncTask<String> {

    final SmoothGetTask smoothGetTask;

    private String _url = "";
    private String _tmpPath = "";
    private String _destPath = "";

    public GetSdkTask(SmoothGetTask smoothGetTask, Context context,
                      String url, String tmpPath, String destPath) {
        super(context);
        this.smoothGetTask = smoothGetTask;
        _url = url;
        _tmpPath = tmpPath;
        _destPath = destPath;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public String doInBackground() {
        // An empty result means failure, and onPostExecute then skips unzipping.
        if (TextUtils.isEmpty(_url) || TextUtils.isEmpty(_tmpPath) || TextUtils.isEmpty(_destPath)) return "";
        try {
            File downFile = new File(_tmpPath);
            if (!downFile.exists()) {
                File parent = downFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                downFile.createNewFile();
            }
            if (downFile.exists()) {
                // FileOutputStream truncates any earlier partial archive; both streams close when
                // the try block exits, even if reading fails.
                try (FileOutputStream downFos = new FileOutputStream(downFile);
                     InputStream is = CommonUtility.getWebDataStream(_url)) {
                    byte[] buf = new byte[1024];
                    int read;
                    while ((read = is.read(buf)) != -1) {
                        downFos.write(buf, 0, read);
                    }
                }
                // Saved before the checksum is checked; onPostExecute removes it again when
                // verification fails.
                DownloadStatus stat = new DownloadStatus(
                        1, SmoothGetTask.remoteSdk,
                        SmoothGetTask.sdkChecksum);
                smoothGetTask.fileCache.saveObject(stat, SmoothGetTask.statusPath);
                AdLogger.log(SmoothGetTask.TAG, "SDK download successfully");
                return _tmpPath;
            }
        } catch (Exception e) {
            AdLogger.log(SmoothGetTask.TAG, "SDK download failed");
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onPostExecute(String result) {
        // 下载失败则不解压，保留现有SDK；成功则先解压到临时目录
        File unzipDir = new File(_tmpPath + ".unzip");
        try {
            if (!TextUtils.isEmpty(result)) CommonUtility.unzipFile(_tmpPath, unzipDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 校验解压后的SDK，不匹配则删除，匹配才替换现有SDK
        File destFile = new File(_destPath);
        // Only the file named like destPath is verified; any other files from the archive are
        // moved along with it without a check.
        File unzipped = new File(unzipDir, destFile.getName());
        if (unzipped.exists() && !matchesChecksum(unzipped)) {
            AdLogger.log(SmoothGetTask.TAG, "SDK checksum mismatch - " + _destPath);
            unzipped.delete();
            smoothGetTask.fileCache.deleteObject(SmoothGetTask.statusPath);
        } else if (unzipped.exists()) {
            for (File file : unzipDir.listFiles()) {
                file.renameTo(new File(destFile.getParent(), file.getName()));
            }
        }
        // 删除临时文件
        File tmpFile = new File(_tmpPath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    private boolean matchesChecksum(File file) {
        try {
            String expected = SmoothGetTask.sdkChecksum;
            // An empty expected checksum counts as a mismatch, and the letter case of the hex
            // digest is ignored.
            return !TextUtils.isEmpty(expected) && expected.equalsIgnoreCase(CommonUtility.MD5Helper(file));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
