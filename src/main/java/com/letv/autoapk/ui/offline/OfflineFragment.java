/*
 * Shows downloaded and downloading videos, grouping entries that share a non-zero album id, and
 * lets the user select and delete them. loadData or createEmptyView read the download list from
 * DownloadManager. buildOfflineInfos turns each record into a LeOfflineInfo, and groupAlbums
 * splits those into stand-alone rows in offlineInfos and album lists in albumGroups, which both go
 * to OfflineAdapter. While the fragment is resumed, a registered observer passes progress through
 * updateInfo and refreshItem so that only on-screen rows are rebound. EditToggleAction, the bottom
 * bar and RefreshHandler share the adapter's selection state and the allSelected flag.
 */
package com.letv.autoapk.ui.offline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;
import com.letv.autoapk.R;
import com.letv.autoapk.base.fragment.BaseFragment;
import com.letv.autoapk.common.log.AppLogger;
import com.letv.autoapk.download.DownloadManager;
import com.letv.autoapk.download.LeOfflineInfo;
import com.letv.autoapk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OfflineFragment extends BaseFragment implements View.OnClickListener {

    private final String logTag = "OfflineFragment";

    /**
     * Passed to the adapter so it can post selection changes back; RefreshHandler turns them into
     * updateSelectionState calls.
     */
    private Handler handler;
    /**
     * Delete button in the bottom bar; its background colour and the count in brackets follow the
     * selection count.
     */
    TextView deleteText;

    private TextView selectAllText;

    /**
     * Title-bar edit/cancel label, built in code in createContentView and hidden once no downloads
     * remain.
     */
    TextView editText;


    View bottomBar;

    private PullToRefreshListView listView;

    /**
     * Holds rows, album groups and selection sets; it is built in createContentView, so it is null
     * before that, which is why onResume checks it.
     */
    OfflineAdapter adapter;

    /**
     * buildOfflineInfos refills this one list in place and returns it, so every assignment from it
     * keeps the same object, which the adapter also receives.
     */
    private List<LeOfflineInfo> offlineInfos = new ArrayList<LeOfflineInfo>();

    /**
     * Raw records from DownloadManager or from the last observer callback; null or empty means
     * there are no downloads, and hasData reads it.
     */
    private List<LeDownloadInfo> downloadInfos;

    LeDownloadObserver downloadObserver;

    private DownloadManager downloadManager;

    /**
     * True while select-all is in its everything-selected state, so the next click clears instead
     * of selecting.
     */
    boolean allSelected = false;

    private final static String PLACEHOLDER = null;

    /**
     * 专辑分组之后的map
     */
    HashMap<String, List<LeOfflineInfo>> albumGroups = new HashMap<String, List<LeOfflineInfo>>();


    /**
     * The handler and observer are created once here, so the register and unregister calls across
     * the lifecycle always pass the same observer object.
     */
    public OfflineFragment() {

        handler = new RefreshHandler(this);

        downloadObserver = new DownloadObserver();
    }

    @Override
    protected void initTitleBar() {
        setTitle(getResources().getString(R.string.offline_cache), getResources().getColor(R.color.col_base));
        setBackIcon(R.drawable.back_btn_bg, activity.dpToPx(3f));
        setBackListener(new FinishAction(this));
    }

    /**
     * Reads the download list after a 300 ms pause and builds rows from it; a missing or empty
     * list returns early and leaves offlineInfos untouched. Exceptions are logged, and the method
     * still returns true.
     */
    @Override
    protected boolean loadData() {
        try {
            Thread.sleep(300);
            downloadInfos = downloadManager.getDownloadInfoList();
            if (downloadInfos == null || downloadInfos.size() == 0) {// emptyview
                return true;
            }
            offlineInfos = buildOfflineInfos();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return true;
    }

    /**
     * Clears offlineInfos and adds one LeOfflineInfo per download record. Display metadata is
     * parsed from the record's string1 JSON, and progress, ids, file details, state and the record
     * itself are copied over. downloadInfos must be non-null here, and the result is an ungrouped
     * list, so groupAlbums must follow before display.
     */
    private List<LeOfflineInfo> buildOfflineInfos() {

        offlineInfos.clear();

        for (LeDownloadInfo downloadInfo : downloadInfos) {

            String string1 = downloadInfo.getString1();
            LeOfflineInfo info = JsonUtils.parseJson(activity, string1);
            info.setProgress(downloadInfo.getProgress());
            info.setVedioId(downloadInfo.getVu());
            info.setFileName(downloadInfo.getFileName());
            info.setFileSavePath(downloadInfo.getFileSavePath());
            info.setFileLength(downloadInfo.getFileLength());
            info.setDownloadState(downloadInfo.getDownloadState());
            info.setDownloadUrl(downloadInfo.getDownloadUrl());
            info.setLeDownloadInfo(downloadInfo);

            offlineInfos.add(info);
        }

        return offlineInfos;
    }

    /**
     * Finds the cached row for a download record by its vu, copies the new progress, file, state
     * and album metadata onto it, and returns it, or null when nothing matches. The album group
     * named by the record's parsed album id is searched before the stand-alone list, because
     * groupAlbums moved grouped entries out of offlineInfos.
     */
    public LeOfflineInfo updateInfo(LeDownloadInfo downloadInfo) {
        if (downloadInfo != null) {

            LeOfflineInfo ret = null;
            String string1 = downloadInfo.getString1();

            LeOfflineInfo info = JsonUtils
                    .parseJson(activity, string1);

            LeOfflineInfo listMatch = null;

            // 1.遍历 记录找到update的位置
            for (int i = 0; i < offlineInfos.size(); i++) {
                if (downloadInfo.getVu().equals(offlineInfos.get(i).getVedioId())) {
                    listMatch = offlineInfos.get(i);
                    break;
                }
            }

            // 2.遍历专辑组里面的元素 找位置
            List<LeOfflineInfo> list = albumGroups.get(info.getAlbumId());

            if (list != null) {

                for (LeOfflineInfo leOfflineInfo : list) {
                    if (downloadInfo.getVu().equals(leOfflineInfo.getVedioId())) {
                        ret = leOfflineInfo;
                        break;
                    }
                }
            }

            // A row found in its album group wins over one found in the flat list; the flat match
            // is only a fallback.
            if (ret == null) {
                ret = listMatch;
            }
            if (ret != null) {
                // 3.更新到缓存实体
                ret.setProgress(downloadInfo.getProgress());// 进度
                ret.setFileName(downloadInfo.getFileName());
                ret.setFileSavePath(downloadInfo.getFileSavePath());// 文件的路径
                ret.setFileLength(downloadInfo.getFileLength());// 文件的长度
                ret.setDownloadState(downloadInfo.getDownloadState());// 下载的状态
                ret.setDownloadUrl(downloadInfo.getDownloadUrl());
                ret.setLeDownloadInfo(downloadInfo);// 下载的信息
                ret.setVedioId(downloadInfo.getVu());// 视频id
                ret.setAlbumId(info.getAlbumId());
                // 专辑Id，如果为0，则为单独视频，不属于任何专辑
                ret.setAlbumName(info.getAlbumName());
                ret.setAlbumPicUrl(info.getAlbumPicUrl());
                ret.setImgUrl(info.getImgUrl());
                ret.setVideoTitle(info.getVideoTitle());
            }

            return ret;
        }

        return null;
    }

    /**
     * Builds the title-bar edit label and the list screen, and groups rows before creating the
     * adapter so the adapter starts with stand-alone rows plus album groups. It then wires the
     * bottom bar and starts listening for download updates.
     */
    @Override
    protected View createContentView() {
        editText = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setGravity(Gravity.CENTER);
        editText.setLayoutParams(layoutParams);
        editText.setText(R.string.edit);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setTextColor(getResources().getColor(R.color.col_base1));
        editText.setPadding(0, 0, activity.dpToPx(15f), 0);
        editText.setId(android.R.id.edit);
        setEditListener(new EditToggleAction(this));
        contentLayout.addView(editText);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.offline_list, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.offline_list);
        // Pull-to-refresh gestures are off; the widget serves only as a list here.
        listView.setMode(Mode.DISABLED);
        groupAlbums();
        adapter = new OfflineAdapter(getActivity(), offlineInfos, albumGroups, handler);
        listView.setAdapter(adapter);

        bottomBar = view.findViewById(R.id.bottom_bar);
        selectAllText = (TextView) view.findViewById(R.id.select_all);
        deleteText = (TextView) view.findViewById(R.id.delete);
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        // Registered for the first display; onPause unregisters the observer and onResume
        // registers it again.
        downloadManager.registerDownloadObserver(downloadObserver);


        return view;
    }


    @Override
    public void onClick(View v) {
        // Select-all flips between selecting every row and clearing the selection, using
        // allSelected to know which side it is on.
        switch (v.getId()) {
            case R.id.select_all:
                if (!allSelected) {
                    allSelected = true;
                    adapter.selectAll();
                } else {
                    allSelected = false;
                    adapter.clearSelection();
                }
                break;
            case R.id.delete:
                deleteSelected();
                break;
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it cancels each selected row's download
     * with true passed to cancelDownload and removes the row from the adapter. It then cancels
     * every entry of each selected album, drops that album, clears both selections, leaves edit
     * mode and shows a toast.
     */
    private void deleteSelected() {
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount != 0) {

            Set<LeOfflineInfo> selectedItems = adapter.getSelectedItems();
            Iterator<LeOfflineInfo> ite = selectedItems.iterator();
            while (ite.hasNext()) {
                LeOfflineInfo info = ite.next();
                downloadManager.cancelDownload(info.getLeDownloadInfo(), true);
                List<LeOfflineInfo> items = adapter.getItems();
                items.remove(info);
            }

            // 专辑选中中有 删除
            HashMap<String, List<LeOfflineInfo>> selectedAlbums = adapter.getSelectedAlbums();// 这个放置的则是在选中
            for (String key : selectedAlbums.keySet()) {
                List<LeOfflineInfo> albumEntries = selectedAlbums.get(key);
                // 1.取消专辑中的下载
                for (LeOfflineInfo leOfflineInfo : albumEntries) {
                    downloadManager.cancelDownload(
                            leOfflineInfo.getLeDownloadInfo(), true);
                }
                // 2.删除albums中的
                HashMap<String, List<LeOfflineInfo>> albums = adapter.getAlbums();
                // Album lists are keyed by album id, so the first entry's id names the whole
                // group; a selected album list must therefore hold at least one entry.
                albums.remove(albumEntries.get(0).getAlbumId());

            }

            adapter.getSelectedItems().clear();
            adapter.getSelectedAlbums().clear();

            // Refreshes the delete button and allSelected from the now-cleared selection.
            updateSelectionState();
            // The bottom bar is hidden either way; the list stays visible only while any row or
            // album remains.
            if (adapter.getItems().size() != 0 || adapter.getAlbums().size() != 0) {
                // 底部栏消失
                bottomBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }

            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            editText.setText(R.string.edit);
            activity.showToast(R.string.remove_sucess, Toast.LENGTH_SHORT);
            // 空页面
            if (adapter.getItems().isEmpty() && adapter.getAlbums().isEmpty()) {
                editText.setVisibility(View.GONE);
                if (rootView instanceof ViewGroup) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    ViewGroup noDataView = (ViewGroup) inflater.inflate(R.layout.no_data, null);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ((ViewGroup) rootView).addView(noDataView, layoutParams);
                }
            }
        }

    }


    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected View createEmptyView() {
        // Creates the ListCell wrapper in its loading state and reads the download list
        // synchronously, so hasData and createContentView already have records and rows to use.
        emptyView = new EmptyStateView(this, activity);

        downloadInfos = downloadManager.getDownloadInfoList();
        offlineInfos = buildOfflineInfos();

        emptyView.setLoading(true);
        return emptyView;
    }

    @Override
    protected boolean hasData() {
        if (downloadInfos == null || downloadInfos.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Colours the delete button by whether anything is selected and appends the count in brackets
     * to its label, for example (2) for two picks. allSelected becomes true only when the selected
     * count equals the adapter's total and is non-zero: 3 of 3 gives true, while 2 of 3 and 0 of 0
     * give false.
     */
    protected void updateSelectionState() {
        if (adapter.getSelectedCount() > 0) {
            deleteText.setBackgroundColor(getResources().getColor(R.color.delete_bg_enabled));
        } else {
            deleteText.setBackgroundColor(getResources().getColor(R.color.delete_bg_disenable));
        }
        deleteText.setText(getResources().getString(R.string.delete_record) + "(" + adapter.getSelectedCount() + ")");

        int selectedCount = adapter.getSelectedCount();
        if ((adapter.getTotalCount() == selectedCount) && selectedCount != 0) {
            allSelected = true;
        } else {
            allSelected = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before the base onCreate runs so that the field is set before any base-class
        // setup reaches loadData, createEmptyView or createContentView, which all use it.
        downloadManager = DownloadManager
                .getInstance(activity);

        downloadManager.allowShowMsg(false);

        super.onCreate(savedInstanceState);
    }

    /**
     * Acts only once the adapter exists. It rereads the download list; with none left it overlays
     * no_data and hides the edit label. Otherwise it rebuilds and regroups the rows, hands them to
     * the adapter and re-registers the observer removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            downloadInfos.clear();
            downloadInfos = downloadManager.getDownloadInfoList();
            if (downloadInfos == null || downloadInfos.isEmpty()) {
                if (rootView instanceof ViewGroup) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    ViewGroup noDataView = (ViewGroup) inflater.inflate(R.layout.no_data, null);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ((ViewGroup) rootView).addView(noDataView, layoutParams);
                    editText.setVisibility(View.GONE);
                }
                // Returns before registering the observer, so an empty screen gets no download
                // updates until the next resume.
                return;
            } else {
                offlineInfos = buildOfflineInfos();

                groupAlbums();
                adapter.setItems(offlineInfos);
                adapter.setAlbums(albumGroups);
                adapter.notifyDataSetChanged();

                downloadManager.registerDownloadObserver(downloadObserver);

            }
        }

        AppLogger.log(logTag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        downloadManager.unregisterDownloadObserver(downloadObserver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Rebinds only the on-screen row of an updated entry; off-screen rows and entries that live
     * only in an album group (index -1) are skipped. indexOf must run first because it sets
     * firstVisiblePos. Example: row 4 with position 2 first visible maps to child 4 + 1 - 2 = 3.
     */
    private void refreshItem(LeOfflineInfo downloadInfo) {
        // 刷新单item
        int index = indexOf(downloadInfo);
        if (-1 != index) {
            ListView listView = this.listView.getRefreshableView();
            // 列表第一行之前有一个头部view，所以要加1
            View retView = listView.getChildAt(index + 1 - firstVisiblePos);
            if (retView != null) {
                DownloadItemHolder tag = (DownloadItemHolder) retView.getTag();
                if (tag != null) {
                    tag.bind(downloadInfo, albumGroups.get(downloadInfo.getAlbumId()));
                }
            }
        }
    }

    /**
     * Set by indexOf as a side effect and used by refreshItem to map a list position to a child
     * view.
     */
    private int firstVisiblePos, lastVisiblePos;

    /**
     * Returns the position of the stand-alone row whose video id matches, or -1 for null input or
     * no match, and records the first and last visible positions on the way.
     */
    protected int indexOf(LeOfflineInfo downloadInfo) {
        if (downloadInfo != null) {
            firstVisiblePos = listView.getRefreshableView().getFirstVisiblePosition();
            lastVisiblePos = listView.getRefreshableView().getLastVisiblePosition();

            for (int i = 0; i < offlineInfos.size(); i++) {
                if (downloadInfo.getVedioId()
                        .equals(offlineInfos.get(i).getVedioId())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * 讲集合中的专辑相关的放到map中去
     */
    public void groupAlbums() {
        // Rebuilds albumGroups from scratch and moves every entry whose album id is not "0" and is
        // shared with a later entry out of offlineInfos into that album's list; an album with one
        // entry stays a stand-alone row. Example: [A(5), B(0), C(5)] leaves offlineInfos as [B]
        // and albumGroups as {5: [C, A]}, with later matches first and the anchor entry last.
        albumGroups.clear();
        if (offlineInfos == null || offlineInfos.isEmpty()) {
            return;
        }

        // 对于相同的albumId进行分组
        for (int i = 0; i < offlineInfos.size(); i++) {
            List<LeOfflineInfo> infos = new ArrayList<LeOfflineInfo>();
            boolean isFound = false;
            for (int j = i + 1; j < offlineInfos.size(); j++) {
                // 专辑id ==0 的是那些非专辑，无需组合
                if (!"0".equals(offlineInfos.get(i).getAlbumId()) &&
                        offlineInfos.get(i).getAlbumId()
                                .equals(offlineInfos.get(j).getAlbumId())) {
                    infos.add(offlineInfos.remove(j));
                    // Steps back after each removal so that the entry shifted into slot j is still
                    // checked.
                    j--;
                    isFound = true;
                }
            }
            if (isFound) {
                albumGroups.put(offlineInfos.get(i).getAlbumId(), infos);
                albumGroups.get(offlineInfos.get(i).getAlbumId()).add(offlineInfos.remove(i));
                // Entry i was removed too, so the loop revisits that slot.
                i--;
            }
        }
    }

    /**
     * Each progress batch replaces downloadInfos, and each record that matches a cached row
     * updates that row and redraws it if it is on screen; records with no row are skipped.
     */
    private class DownloadObserver implements LeDownloadObserver {

        @Override
        public void onDownloadUpdate(List<LeDownloadInfo> modifyInfo) {
            downloadInfos = modifyInfo;

            if (downloadInfos != null && !downloadInfos.isEmpty()) {
                for (LeDownloadInfo downloadInfo : downloadInfos) {
                    LeOfflineInfo update = updateInfo(downloadInfo);

                    if (update == null) {
                        continue;
                    }
                    refreshItem(update);
                }
            }
        }

    }


}
