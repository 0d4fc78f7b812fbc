/*
 * Toggles a whole album in the adapter's selectedAlbums map in edit mode, keyed by the album id of
 * the list's first entry, and keeps the row checkbox in step. It then sends messages 111 and 112
 * to the adapter's handler.
 */
package com.letv.autoapk.ui.offline;

import android.view.View;

import com.letv.autoapk.download.LeOfflineInfo;

import java.util.List;

class OfflineAlbumSelectListener implements View.OnClickListener {
  final OfflineAdapter adapter;
  OfflineItemHolder holder;
  List<LeOfflineInfo> albumItems;

  public OfflineAlbumSelectListener(OfflineAdapter parent, OfflineItemHolder holder, List<LeOfflineInfo> albumItems) {
    super();
    this.adapter = parent;
    this.holder = holder;
    this.albumItems = albumItems;
  }

  @Override
  public void onClick(View v) {
    // Needs a non-empty list; the first entry's album id stands for the whole album.
    String albumId = albumItems.get(0).getAlbumId();
    if(adapter.selectedAlbums.containsKey(albumId)){
      holder.checkBox.setChecked(false);
      adapter.selectedAlbums.remove(albumId); 
    }else{
      adapter.selectedAlbums.put(albumId, albumItems);
      holder.checkBox.setChecked(true);
    }
    adapter.handler.sendEmptyMessage(111);
    adapter.handler.sendEmptyMessage(112);
  }

}
