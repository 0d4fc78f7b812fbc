/*
 * Toggles one single offline item in the adapter's selectedItems set in edit mode, updating the
 * row checkbox to match, then sends messages 111 and 112 to the adapter's handler on every tap.
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.letv.autoapk.download.LeOfflineInfo;

class OfflineItemSelectListener implements View.OnClickListener {
    final OfflineAdapter adapter;
    OfflineItemHolder holder;
    LeOfflineInfo item;

    public OfflineItemSelectListener(OfflineAdapter parent, OfflineItemHolder holder, LeOfflineInfo item) {
        super();
        this.adapter = parent;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Membership uses LeOfflineInfo's equals and hashCode, since selectedItems is a HashSet.
        if (adapter.selectedItems.contains(item)) {
            holder.checkBox.setChecked(false);
            adapter.selectedItems.remove(item);
        } else {
            adapter.selectedItems.add(item);
            holder.checkBox.setChecked(true);
        }
        adapter.handler.sendEmptyMessage(111);
        adapter.handler.sendEmptyMessage(112);
        
    }

}
