/*
 * Lists one album's downloads from the list another screen stored in MyApplication's data, and
 * lets the user edit it. loadData only fetches that list. createContentView adds the edit toggle,
 * the list with its DownloadListAdapter and the bottom bar with select-all and delete, then
 * registers the download observer. Selection changes flow through refreshList, delete cancels each
 * selected download and removes it from the shared list, and SDK events come back through
 * AlbumDownloadObserver into toOfflineInfo and updateItem.
 */
package com.letv.autoapk.ui.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.letv.autoapk.R;
import com.letv.autoapk.base.fragment.BaseFragment;
import com.letv.autoapk.context.MyApplication;
import com.letv.autoapk.download.LeOfflineInfo;
import com.letv.autoapk.utils.JsonUtils;

import java.util.List;

/**
 * The downloads of one album (handed on under "album_list"), with edit, select, delete and the
 * tap actions of the offline list, carried out through the SDK's DownloadCenter.
 */
public class OfflineAlbumFragment extends BaseFragment implements View.OnClickListener {

    DownloadListAdapter adapter;
    TextView editToggleText;
    View bottomBar;
    TextView deleteButton;
    /** Set while every row is selected, so that select all clears the selection. */
    boolean allSelected;
    private PullToRefreshListView listView;
    /**
     * The same List object stored under album_list, not a copy, so removals and replacements here
     * also change what the other screen stored.
     */
    private List<LeOfflineInfo> items;
    private final Handler handler = new MessageHandler(this);
    private final AlbumDownloadObserver downloadObserver = new AlbumDownloadObserver(this);
    private DownloadCenter downloadCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the center exists if the base class builds the content
        // view during that call; contentView registers the observer on it.
        downloadCenter = DownloadCenter.getInstances(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        setTitle(getResources().getString(R.string.offline_cache), getResources().getColor(R.color.col_base));
        setBackIcon(R.drawable.back_btn_bg, activity.dpToPx(3f));
        setBackListener(new ActivityFinisher(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean loadData() {
        // There is no network call: the list comes from MyApplication's data, and the method
        // returns true every time.
        items = (List<LeOfflineInfo>) MyApplication.getInstance().getData("album_list");
        return true;
    }

    @Override
    protected View createEmptyView() {
        // emptyView is a base-class field. Here it is a ListCellBinder that starts in its loading
        // state.
        emptyView = new ListCellBinder(this, activity);
        emptyView.setLoading(true);
        return emptyView;
    }

    boolean canLoad() {
        // True while the album still has entries.
        return !items.isEmpty();
    }

    /** A tap on the no-video view loads the album again. */
    void onItemClick() {
        reload();
    }

    @Override
    protected View createContentView() {
        return contentView();
    }

    View contentView() {
        editToggleText = new TextView(activity);
        editToggleText.setGravity(Gravity.CENTER);
        editToggleText.setText(R.string.edit_wording);
        editToggleText.setTextColor(getResources().getColor(R.color.col_base1));
        editToggleText.setPadding(0, 0, activity.dpToPx(15f), 0);
        // Given the platform id android.R.id.edit, so it can be found by id without a resource of
        // its own.
        editToggleText.setId(android.R.id.edit);
        // Added to the base class's contentLayout, filling its height.
        contentLayout.addView(editToggleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setEditListener(new EditModeToggle(this));

        View view = LayoutInflater.from(activity).inflate(R.layout.offline_list, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.offline_list);
        // Pull to refresh is switched off, so the list only scrolls.
        listView.setMode(Mode.DISABLED);
        // The adapter shares the items list, so removals and sets on items show after a notify.
        adapter = new DownloadListAdapter(activity, items, handler);
        listView.setAdapter(adapter);
        bottomBar = view.findViewById(R.id.bottom_bar);
        deleteButton = (TextView) view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        view.findViewById(R.id.select_all).setOnClickListener(this);
        downloadCenter.registerDownloadObserver(downloadObserver);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_all) {
            // Select all flips. For example, with 3 rows and all 3 selected, allSelected is true,
            // so a tap clears them.
            allSelected = !allSelected;
            if (allSelected) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        } else if (adapter.getSelectedCount() > 0) {
            deleteSelected();
        }
    }

    private void deleteSelected() {
        for (LeOfflineInfo info : adapter.getSelectedItems()) {
            // Passes true as the delete-file flag. items.remove relies on LeOfflineInfo.equals, so
            // the first entry with the same video id is removed.
            downloadCenter.cancelDownload(info.getLeDownloadInfo(), true);
            items.remove(info);
        }
        // Cleared only after the loop has walked the selection.
        adapter.getSelectedItems().clear();
        // Runs with the selection now empty, so the delete button turns to the inactive colour and
        // shows a count of 0.
        refreshList();
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        bottomBar.setVisibility(View.GONE);
        editToggleText.setText(R.string.edit_wording);
        activity.showToast(R.string.remove_sucess, Toast.LENGTH_SHORT);
        // Once the album is empty, the edit toggle hides and the empty view leaves its loading
        // state.
        if (items.isEmpty()) {
            editToggleText.setVisibility(View.GONE);
            emptyView.setLoading(false);
        }
    }

    /** Syncs the delete button's colour and count, and the select-all state, with the selection. */
    void refreshList() {
        int count = adapter.getSelectedCount();
        deleteButton.setBackgroundColor(getResources().getColor(count > 0 ? R.color.app_red_bg : R.color.app_red_bg_deactive));
        deleteButton.setText(getResources().getString(R.string.dialog_delete_confirm) + "(" + count + ")");
        // For example, 5 rows with 5 selected gives true, and 0 rows with 0 selected gives false,
        // so select all on an empty list tries to select.
        allSelected = count != 0 && count == adapter.getCount();
    }

    LeOfflineInfo toOfflineInfo(LeDownloadInfo downloadInfo) {
        // The JSON kept in the download's string1 supplies the album and display fields. The SDK
        // values set below then overwrite whatever the JSON held for the id, progress and file
        // data.
        LeOfflineInfo info = JsonUtils.parseJson(activity, downloadInfo.getString1());
        info.setVedioId(downloadInfo.getVu());
        info.setProgress(downloadInfo.getProgress());
        info.setFileName(downloadInfo.getFileName());
        info.setFileSavePath(downloadInfo.getFileSavePath());
        info.setFileLength(downloadInfo.getFileLength());
        info.setDownloadState(downloadInfo.getDownloadState());
        info.setDownloadUrl(downloadInfo.getDownloadUrl());
        // Keeps the live SDK object so delete can hand it back to cancelDownload.
        info.setLeDownloadInfo(downloadInfo);
        return info;
    }

    /** Copies a changed download into its entry and redraws its row when the row is on screen. */
    void updateItem(LeOfflineInfo info) {
        // Looked up by video id through LeOfflineInfo.equals; -1 means the download is not in this
        // album.
        int index = adapter.indexOfItem(info);
        if (index == -1) {
            return;
        }
        ListView list = listView.getRefreshableView();
        // The list's header row comes first.
        View row = list.getChildAt(index + 1 - list.getFirstVisiblePosition());
        if (row != null) {
            DownloadItemHolder holder = (DownloadItemHolder) row.getTag();
            // When the row is on screen, its holder gets the adapter, the new entry and its index,
            // and the result is bound to the row, so only this row is redrawn.
            holder.bind(holder.replaceItem(adapter, info, index), null);
        } else {
            // When the row is off screen, only the entry changes, and the row shows the new state
            // the next time it is bound.
            items.set(index, info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the content view is built, so an early resume skips this. Later
        // resumes redraw every row and register again the observer that onPause removed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            downloadCenter.registerDownloadObserver(downloadObserver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed on every pause, so SDK events stop updating rows while the screen is in the
        // background.
        downloadCenter.unregisterDownloadObserver(downloadObserver);
    }

    /**
     * Left empty, so no message is acted on here.
     */
    @Override
    protected void handleMessage(Message msg) {
    }
}
