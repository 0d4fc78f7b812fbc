/*
 * Backs the offline list with two kinds of rows: single downloads come first, then one row per
 * album, drawn from the first entry of that album's list. getView picks the data for a position
 * and reuses or inflates a view of the matching type. It then wires the row's click, chosen by
 * edit flag and row type, to one of four listeners that share this adapter's selection state,
 * handler and DownloadManager. Single items are selected through the selectedItems set and albums
 * through selectedAlbums, keyed by album id. getSelectedCount adds the entries of every selected
 * album to the single-item count.
 */
package com.letv.autoapk.ui.offline;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.letv.autoapk.R;
import com.letv.autoapk.download.DownloadManager;
import com.letv.autoapk.download.LeOfflineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class OfflineAdapter extends BaseAdapter {

  private boolean editMode = false;
  /**
   * These values are stored in OfflineItemHolder.viewType and compared when a view is reused.
   */
  private int albumViewType = 0;
  private int itemViewType = 1;

  Context context;
  private List<LeOfflineInfo> items;
  private List<List<LeOfflineInfo>> albumGroups;
  Set<LeOfflineInfo> selectedItems;
  /**
   * Maps album id to that album's full entry list; an album counts as selected while its id is a
   * key here.
   */
  HashMap<String, List<LeOfflineInfo>> selectedAlbums = new HashMap<String, List<LeOfflineInfo>>();
  HashMap<String, List<LeOfflineInfo>> albums;
  Handler handler;
  DownloadManager downloadManager;

  public OfflineAdapter(Context context, List<LeOfflineInfo> items,
      HashMap<String, List<LeOfflineInfo>> albumItems, Handler handler) {
    super();
    this.context = context;
    this.items = items;
    this.selectedItems = new HashSet<LeOfflineInfo>();
    this.handler = handler;
    this.albums = albumItems;
    this.downloadManager = DownloadManager.getInstance(context);
    downloadManager.allowShowMsg(false);
    // Snapshot taken at construction; getView rebuilds it from albums on every album row.
    albumGroups = new ArrayList<List<LeOfflineInfo>>(albumItems.values());
  }

  @Override
  public int getCount() {
    // With 3 single items and 2 albums there are 5 rows: positions 0 to 2 are singles, and 3 and 4
    // are albums.
    return items.size() + albums.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns null for every position; row data comes from items and albums instead.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    return position < items.size() ? itemViewType : albumViewType;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LeOfflineInfo info;
    if (position < items.size()) {
      info = items.get(position);
    } else {
      // Album rows follow the single items and are represented by their first entry.
      albumGroups = new ArrayList<List<LeOfflineInfo>>(albums.values());
      // With 3 single items, position 4 takes album group 1 and uses its first entry, so every
      // album list must be non-empty.
      info = albumGroups.get(position - items.size()).get(0);
      // This flag stays on the shared entry and sends the edit-mode check below to selectedAlbums
      // instead of selectedItems.
      info.setInAlbumList(true);
    }
    OfflineItemHolder viewHolder = null;
    View rootView = convertView;
    if (rootView != null) {
      viewHolder = (OfflineItemHolder) rootView.getTag();
      // A recycled view inflated for the other row type is dropped, so a layout of the right type
      // is inflated below.
      if (viewHolder.viewType != getItemViewType(position)) {
        rootView = null;
      }
    }
    if (rootView == null) {
      if (getItemViewType(position) == albumViewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_offline_item_cover, parent, false);
        viewHolder = new OfflineItemHolder(rootView, context);
        viewHolder.viewType = albumViewType;
        rootView.setTag(viewHolder);
      } else {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_offline_item, parent, false);
        viewHolder = new OfflineItemHolder(rootView, context);
        viewHolder.viewType = itemViewType;
        rootView.setTag(viewHolder);
      }
    }
    if (editMode) {
      viewHolder.checkBox.setVisibility(View.VISIBLE);
      OfflineItemSelectListener offlineListener = new OfflineItemSelectListener(this, viewHolder, info);
      // Album rows toggle the whole album list in selectedAlbums; single rows toggle just the one
      // item.
      if(getItemViewType(position) == albumViewType) {
            rootView.setOnClickListener(new OfflineAlbumSelectListener(this, viewHolder, albums.get(info.getAlbumId())));
      }else{
            rootView.setOnClickListener(offlineListener);
      }
      
      // The check state comes from selectedAlbums for rows flagged in-album and from selectedItems
      // for all others.
      if (info.isInAlbumList()) {
        if (selectedAlbums.containsKey(info.getAlbumId())) {
          viewHolder.checkBox.setChecked(true);
        } else {
          viewHolder.checkBox.setChecked(false);
        }
      } else {
        if (selectedItems.contains(info)) {
          viewHolder.checkBox.setChecked(true);
        } else {
          viewHolder.checkBox.setChecked(false);
        }
      }
    } else {
      viewHolder.checkBox.setVisibility(View.GONE);
      if(getItemViewType(position) == albumViewType){
        // Album rows open the album screen with that album's entries; single rows act on the
        // download.
        rootView.setOnClickListener(new AlbumOpenListener(this, albums.get(info.getAlbumId())));
      }else{
    	  rootView.setOnClickListener(new OfflineItemActionListener(this, viewHolder, info));
      }
      
    }

    viewHolder.bindCover(info);
    // For a single item whose album id is not a key in albums, the holder receives null as the
    // album list.
    viewHolder.bind(info, albums.get(info.getAlbumId()));
    return rootView;
  }

  public boolean isEditMode() {
    return editMode;
  }

  public void setEditMode(boolean isEditMode) {
    this.editMode = isEditMode;
  }

  public Set<LeOfflineInfo> getSelectedItems() {
    return selectedItems;
  }

  public int getSelectedCount() {
    HashMap<String, List<LeOfflineInfo>> selectedAlbumGroup = getSelectedAlbums();
    int albumsSelectedCount = 0;

    for (String key : selectedAlbumGroup.keySet()) {
      // Each selected album adds all its entries: 2 single items plus one selected album of 4
      // entries count as 6.
      albumsSelectedCount = albumsSelectedCount + selectedAlbumGroup.get(key).size();
    }
    return getSelectedItems().size() + albumsSelectedCount;
  }

  public HashMap<String, List<LeOfflineInfo>> getSelectedAlbums() {
    return selectedAlbums;
  }

  public void selectAll() {
    selectedItems.addAll(items);
    // Copies references to the same list objects held in albums.
    selectedAlbums.putAll(albums);
    notifyDataSetChanged();
    handler.sendEmptyMessage(111);
  }

  public void clearSelection() {
    selectedItems.clear();
    selectedAlbums.clear();
    notifyDataSetChanged();
    handler.sendEmptyMessage(111);
  }

  public void setItems(List<LeOfflineInfo> items) {
    // Does not notify observers by itself.
    this.items = items;
  }

  public List<LeOfflineInfo> getItems() {
    return items;
  }
  
  public void setAlbums(HashMap<String, List<LeOfflineInfo>> albums){
        // getView rebuilds albumGroups from this map, so new albums appear on the next redraw.
        this.albums = albums;
    }
    
    public HashMap<String, List<LeOfflineInfo>> getAlbums(){
        return albums;
    }
  
  public int getTotalCount(){
      HashMap<String, List<LeOfflineInfo>> albumGroup = getAlbums();
      int albumEntryCount = 0;
      
      for (String key : albumGroup.keySet()) {
        albumEntryCount = albumEntryCount + albumGroup.get(key).size();
      }
      // Counts entries, not rows: 3 singles plus albums of 2 and 5 entries give 10, while getCount
      // gives 5.
      return getItems().size() + albumEntryCount;
    }


}
