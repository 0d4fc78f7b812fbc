/*
 * Acts on a single offline item tapped outside edit mode, according to its download state, through
 * the adapter's DownloadManager. An active download is stopped. A stopped one is resumed and a
 * failed one retried, but only on Wi-Fi. A finished one plays from its saved file, and one in
 * state 0 resumes with no network check.
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.letv.autoapk.base.net.DisplayVideoInfo;
import com.letv.autoapk.download.LeOfflineInfo;
import com.letv.autoapk.ui.player.PlayerLauncher;
import com.letv.autoapk.utils.NetworkUtils;

class OfflineItemActionListener implements View.OnClickListener {
    final OfflineAdapter adapter;
    OfflineItemHolder holder;
    LeOfflineInfo item;

    public OfflineItemActionListener(OfflineAdapter parent, OfflineItemHolder holder,
            LeOfflineInfo item) {
        super();
        this.adapter = parent;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only the first matching state acts.
        if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_DOWNLOADING) {
            adapter.downloadManager.stopDownload(item.getLeDownloadInfo());
        } else if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_STOPPED) {
            String connectType = NetworkUtils.getNetworkType(adapter.context);
            if ("wifi".equals(connectType)) {
                adapter.downloadManager.resumeDownload(item.getLeDownloadInfo());
                // Rebinds the row at once so it shows the resumed state without waiting for a list
                // redraw.
                holder.bind(item, adapter.albums.get(item.getAlbumId()));
            }
        } else if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_FAILED) {
            String connectType = NetworkUtils.getNetworkType(adapter.context);
            if ("wifi".equals(connectType)) {
                adapter.downloadManager.retryDownload(item.getLeDownloadInfo());
            }
        } else if (item.getLeDownloadInfo().getDownloadState() == LeDownloadInfo.STATE_FINISHED) {
            // Finished downloads play from the local file.
            DisplayVideoInfo displayVideoInfo = item.getDisplayVideoInfo();
            // The video id becomes the local file path, and detail type 20000 is set with it;
            // unlike DownloadActionListener, no episode, display type or album list is set.
            displayVideoInfo.setDetailType(20000);
            displayVideoInfo.setVideoId(item.getLeDownloadInfo().getFileSavePath());
            PlayerLauncher.launch(adapter.context,
                    displayVideoInfo);
        }else if(item.getLeDownloadInfo().getDownloadState() == 0){
            adapter.downloadManager.resumeDownload(item.getLeDownloadInfo());
        }
    }

}
