/*
 * Holds the views of one offline download row and fills them from a LeOfflineInfo. bindCover sets
 * the poster and title. bind first resets every view to a common visible style and shows
 * downloaded/total size with a percentage bar, then hands off to one state method that hides or
 * relabels parts. A recycled holder is bound again for other rows, so each bind must restore what
 * an earlier state method hid. calcSpeed keeps timing state in the holder between calls, so speed
 * comes from successive binds of the same download.
 */
package com.letv.autoapk.ui.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.letv.autoapk.R;
import com.letv.autoapk.download.DownloadManager;
import com.letv.autoapk.download.LeOfflineInfo;
import com.letv.autoapk.utils.SizeFormatter;
import com.letv.autoapk.widgets.HorizontalProgressBarWithNumber;
import com.letv.autoapk.widgets.NetImageView16_10;

import java.util.List;

class DownloadItemHolder {
    public TextView speedText;
    public TextView sizeText;
    public ImageView stateIcon;
    public TextView stateText;
    private HorizontalProgressBarWithNumber progressBar;
    private DownloadManager downloader;
    public Context context;
    public CheckBox checkBox;

    public NetImageView16_10 posterImage;
    public TextView titleText;


    public DownloadItemHolder(View view, Context context) {

        this.context = context;
        checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        posterImage = (NetImageView16_10) view.findViewById(R.id.niv_poster);
        titleText = (TextView) view.findViewById(R.id.text_title);

        speedText = (TextView) view.findViewById(R.id.text_speed);
        sizeText = (TextView) view.findViewById(R.id.text_size);

        stateIcon = (ImageView) view.findViewById(R.id.icon_state);
        stateText = (TextView) view.findViewById(R.id.text_state);
        progressBar = (HorizontalProgressBarWithNumber) view.findViewById(R.id.pb_download);

        // Message display is switched off on the manager obtained here each time a holder is
        // built.
        downloader = DownloadManager.getInstance(context);
        downloader.allowShowMsg(false);

    }

    /**
     * Overwrites the fields of the existing item at index i with those from the SDK copy instead
     * of putting a new object in the list, so other references to that item see the new state. i
     * must be a valid index in the adapter's list.
     */
    public LeOfflineInfo replaceItem(DownloadListAdapter adapter, LeOfflineInfo infoFromSdk, int i) {

        adapter.getItems().get(i).setDownloadState(infoFromSdk.getDownloadState());
        adapter.getItems().get(i).setFileLength(infoFromSdk.getFileLength());
        adapter.getItems().get(i).setProgress(infoFromSdk.getProgress());
        adapter.getItems().get(i).setVideoTitle(infoFromSdk.getVideoTitle());
        adapter.getItems().get(i).setImgUrl(infoFromSdk.getImgUrl());
        adapter.getItems().get(i).setFileSavePath(infoFromSdk.getFileSavePath());
        adapter.getItems().get(i).setVedioId(infoFromSdk.getVedioId());
        adapter.getItems().get(i).setDownloadUrl(infoFromSdk.getDownloadUrl());
        adapter.getItems().get(i).setDownloadUrlGroup(infoFromSdk.getDownloadUrlGroup());
        adapter.getItems().get(i).setLeDownloadInfo(infoFromSdk.getLeDownloadInfo());

        return adapter.getItems().get(i);
    }

    public void bindCover(LeOfflineInfo cur) {
        posterImage.setVisibility(View.VISIBLE);
        posterImage.setDefaultImageResId(R.mipmap.poster_default);
        posterImage.setErrorImageResId(R.mipmap.poster_default);
        posterImage.loadImage(cur.getImgUrl(), context);
        titleText.setText(cur.getVideoTitle());
    }

    public void bind(LeOfflineInfo cur, List<LeOfflineInfo> fileInfoList) {
        speedText.setVisibility(View.VISIBLE);
        speedText.setBackgroundColor(context.getResources().getColor(R.color.white));
        speedText.setTextColor(context.getResources().getColor(R.color.text_gray));
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        speedText.setPadding(0, 0, 0, 0);

        sizeText.setBackgroundColor(context.getResources().getColor(R.color.white));
        sizeText.setTextColor(context.getResources().getColor(R.color.book_download_size_text));
        sizeText.setCompoundDrawables(null, null, null, null);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sizeText.setVisibility(View.VISIBLE);
        String progress = SizeFormatter.format(cur.getProgress());
        String totalSize = SizeFormatter.format(cur.getFileLength());
        // This text is later replaced by showIdle, showFailed and showFinished.
        sizeText.setText(progress + "/" + totalSize);

        // These three are made visible again on every bind because showFailed and showFinished set
        // them GONE on the same recycled views.
        progressBar.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);

        // The check avoids dividing by zero; e.g. progress 250 of length 1000 gives 25 percent.
        if (cur.getFileLength() != 0) {
            progressBar.setProgress((int) (cur.getProgress() * 100 / cur.getFileLength()));
        } else
            progressBar.setProgress(0);

        switch (cur.getDownloadState()) {
            // idle
            case 0:
                showIdle(cur);
                break;

            // downloading
            case LeDownloadInfo.STATE_DOWNLOADING:
                // While the length is still unknown, a downloading item is drawn as idle, with the
                // 0M/0M placeholder.
                if (cur.getFileLength() != 0)
                    showDownloading(cur);
                else
                    showIdle(cur);
                break;
            // stopped
            case LeDownloadInfo.STATE_STOPPED:
                showPaused(cur);
                break;
            // finished
            case LeDownloadInfo.STATE_FINISHED:
                showFinished(cur);
                break;
            // failed
            case LeDownloadInfo.STATE_FAILED:
                showFailed(cur);
                break;
            default:
                break;
        }
    }

    private void showIdle(LeOfflineInfo info) {
        speedText.setVisibility(View.INVISIBLE);
        sizeText.setText("0M/0M");
        stateIcon.setBackgroundResource(R.mipmap.download_state_download);
        stateText.setText(R.string.download_hint_pause);
    }


    private void showDownloading(LeOfflineInfo info) {
        speedText.setVisibility(View.VISIBLE);
        sizeText.setVisibility(View.VISIBLE);
        // The rate is measured over the time since this holder's previous calcSpeed call, so it
        // depends on how often the row is rebound.
        String speed = calcSpeed(info);
        speedText.setText(speed + "/s");

        // speed
        speedText.setTextColor(context.getResources().getColor(R.color.text_gray));
        // state
        stateIcon.setBackgroundResource(R.mipmap.download_state_pause);
        stateText.setText(R.string.download_hint_hastart);
    }


    private void showFailed(LeOfflineInfo info) {
        speedText.setVisibility(View.INVISIBLE);
        sizeText.setVisibility(View.VISIBLE);
        sizeText.setText(context.getResources().getString(R.string.hint_failed));
        // These stay hidden only until the next bind, which makes them visible again.
        stateIcon.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
    }

    private void showPaused(LeOfflineInfo info) {

        // speed
        speedText.setVisibility(View.INVISIBLE);
        // state
        stateIcon.setBackgroundResource(R.mipmap.download_state_start);
        stateText.setText(R.string.download_hint_start);
        if (info.getFileLength() == 0) {
            sizeText.setVisibility(View.INVISIBLE);
        } else
            sizeText.setVisibility(View.VISIBLE);

    }

    private void showFinished(LeOfflineInfo info) {
        // size
        speedText.setVisibility(View.INVISIBLE);
        // Replaces the progress/total text with the total size alone.
        sizeText.setText(SizeFormatter.format(info.getFileLength()));

        // state
        progressBar.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
    }

    /**
     * The baseline starts at time 0, so the huge first interval makes the first speed about 0. It
     * starts again when a recycled holder binds another download (lastVideoId).
     */
    private long lastTime = 0;
    private long lastProgress = 0;
    private String lastVideoId;

    public String calcSpeed(LeOfflineInfo cur) {
        // When the holder now shows a different video id, the baseline is reset so the old
        // download's progress is not subtracted.
        if (!TextUtils.equals(cur.getVedioId(), lastVideoId)) {
            lastTime = 0;
            lastProgress = 0;
            lastVideoId = cur.getVedioId();
        }
        long curProgress = cur.getProgress();
        long thisTime = System.currentTimeMillis();
        // E.g. progress 1,000,000 at 10,000 ms, then 3,000,000 at 10,500 ms gives 2,000,000 * 1000
        // / 500 = 4,000,000 per second. A zero interval falls back to the raw progress difference.
        long speedLong = (thisTime - lastTime) != 0 ? ((curProgress - lastProgress) * 1000 / (thisTime - lastTime)) : curProgress - lastProgress;
        // A negative rate, e.g. after progress goes back down, is shown as 0.
        speedLong = speedLong < 0 ? 0 : speedLong;
        String speed = SizeFormatter.format(speedLong);
        // The current reading becomes the baseline for the next call.
        lastTime = thisTime;
        lastProgress = curProgress;
        return speed;
    }

}
