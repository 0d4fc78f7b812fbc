/*
 * Handles a tap on a download row outside edit mode by acting on the item's download state. An
 * active download is stopped. A stopped download is resumed and a failed one retried, but only on
 * Wi-Fi. For a finished download, the row's display info is pointed at the saved file and the
 * player is launched. Before launching, the adapter's full item list is stored as "album_list".
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.letv.autoapk.base.net.DisplayVideoInfo;
import com.letv.autoapk.context.MyApplication;
import com.letv.autoapk.download.LeOfflineInfo;
import com.letv.autoapk.ui.player.PlayerLauncher;
import com.letv.autoapk.utils.NetworkUtils;

class DownloadActionListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    DownloadItemHolder holder;
    LeOfflineInfo item;

    public DownloadActionListener(DownloadListAdapter parent, DownloadItemHolder holder,
            LeOfflineInfo item) {
        super();
        this.adapter = parent;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // States are tested in order and only the first match acts, so one tap does at most one
        // thing.
        if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_DOWNLOADING) {
            adapter.downloadCenter.stopDownload(item.getLeDownloadInfo());
        } else if (item.getDownloadState() == LeDownloadInfo.STATE_STOPPED) {
            String connectType = NetworkUtils.getNetworkType(adapter.context);
            // On any other network type, or none, the tap does nothing.
            if ("wifi".equals(connectType)) {
                adapter.downloadCenter.resumeDownload(item.getLeDownloadInfo());
            }
        } else if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_FAILED) {
            String connectType = NetworkUtils.getNetworkType(adapter.context);
            if ("wifi".equals(connectType)) {
                adapter.downloadCenter.retryDownload(item.getLeDownloadInfo());
            }
        } else if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_FINISHED) {
            // Finished downloads play from the local file.
            DisplayVideoInfo displayVideoInfo = item.getDisplayVideoInfo();
            // Detail type 20000 is set together with the saved file path as the video id, on the
            // object returned by getDisplayVideoInfo.
            displayVideoInfo.setDetailType(20000);
            displayVideoInfo.setVideoId(item.getLeDownloadInfo().getFileSavePath());
            displayVideoInfo.setEpisode(item.getEpisode());
          displayVideoInfo.setDisplayType(item.getDisplayType());
            MyApplication.getInstance().putData("album_list", adapter.items);
            PlayerLauncher.launch(adapter.context,displayVideoInfo);
          }else if(item.getLeDownloadInfo().getDownloadState() == 0){
            adapter.downloadCenter.resumeDownload(item.getLeDownloadInfo());
        }
    }

}
