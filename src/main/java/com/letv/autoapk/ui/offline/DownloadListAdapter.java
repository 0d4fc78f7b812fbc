/*
 * Backs a list of offline download rows, one per item, each drawn through a DownloadItemHolder
 * stored in the row's tag. The edit flag decides what a row tap does: in edit mode it toggles
 * selection through DownloadItemSelectListener, otherwise DownloadActionListener acts on the
 * download through this adapter's DownloadCenter. Selection lives in a HashSet shared with those
 * listeners. selectAll and clearSelection change it in bulk, redraw, and post message 111 to the
 * handler.
 */
package com.letv.autoapk.ui.offline;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lecloud.sdk.download.control.DownloadCenter;
import com.letv.autoapk.R;
import com.letv.autoapk.download.LeOfflineInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DownloadListAdapter extends BaseAdapter {

  private boolean editMode = false;

  Context context;
  List<LeOfflineInfo> items;
  /**
   * Because this is a HashSet, whether an item counts as selected depends on LeOfflineInfo's
   * equals and hashCode.
   */
  Set<LeOfflineInfo> selectedItems;
  Handler handler;
  DownloadCenter downloadCenter;

  public DownloadListAdapter(Context context, List<LeOfflineInfo> items, Handler handler) {
    super();
    this.context = context;
    this.items = items;
    this.selectedItems = new HashSet<LeOfflineInfo>();
    this.handler = handler;
    
    this.downloadCenter = DownloadCenter.getInstances(context);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LeOfflineInfo info = items.get(position);
    View rootView = convertView;
    if (rootView == null) {
      rootView = LayoutInflater.from(context).inflate(R.layout.fragment_offline_item, parent, false);
      // Recycled rows keep their holder, so inflating and tagging happen only for fresh views.
      rootView.setTag(new DownloadItemHolder(rootView, context));
    }
    final DownloadItemHolder viewHolder = (DownloadItemHolder) rootView.getTag();
    if (editMode) {
      viewHolder.checkBox.setVisibility(View.VISIBLE);
      // A new listener is made on each bind because a recycled row may now show another item; the
      // row and its checkbox share it, so either one toggles the same item.
      DownloadItemSelectListener offlineListener = new DownloadItemSelectListener(this, viewHolder, info);
      rootView.setOnClickListener(offlineListener);
      viewHolder.checkBox.setOnClickListener(offlineListener);
      if (selectedItems.contains(info)) {
        viewHolder.checkBox.setChecked(true);
      } else {
        viewHolder.checkBox.setChecked(false);
      }
   
    } else {
      viewHolder.checkBox.setVisibility(View.GONE);
      // Outside edit mode the row acts on the download instead of selecting it.
      rootView.setOnClickListener(new DownloadActionListener(this, viewHolder, info));
    }

    viewHolder.bindCover(info);
    viewHolder.bind(info,null);

    return rootView;
  }

  public boolean isEditMode() {
    return editMode;
  }

  public void setEditMode(boolean isEditMode) {
    // Does not redraw by itself; rows change only when getView next runs.
    this.editMode = isEditMode;
  }
  
  public int indexOfItem(LeOfflineInfo info){
    return items.indexOf(info);
  }

  public Set<LeOfflineInfo> getSelectedItems() {
    return selectedItems;
  }

  public int getSelectedCount() {
    return getSelectedItems().size();
  }

  public void selectAll() {
    selectedItems.addAll(items);
    notifyDataSetChanged();
    // Unlike the per-item listener, the bulk methods post only message 111.
    handler.sendEmptyMessage(111);
  }

  public void clearSelection() {
    selectedItems.clear();
    notifyDataSetChanged();
    handler.sendEmptyMessage(111);
  }

  public List<LeOfflineInfo> getItems() {
    return items;
  }

}
