/*
 * Toggles one download row in and out of the adapter's selected set in edit mode, keeping the row
 * checkbox in step, then sends messages 111 and 112 to the adapter's handler.
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.letv.autoapk.download.LeOfflineInfo;

class DownloadItemSelectListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    DownloadItemHolder holder;
    LeOfflineInfo item;

    public DownloadItemSelectListener(DownloadListAdapter parent, DownloadItemHolder holder, LeOfflineInfo item) {
        super();
        this.adapter = parent;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedItems.contains(item)) {
            holder.checkBox.setChecked(false);
            adapter.selectedItems.remove(item);
        } else {
            adapter.selectedItems.add(item);
            holder.checkBox.setChecked(true);
        }
        // Both messages go out on every tap, whether the item was added or removed.
        adapter.handler.sendEmptyMessage(111);
        adapter.handler.sendEmptyMessage(112);
        
    }

}
