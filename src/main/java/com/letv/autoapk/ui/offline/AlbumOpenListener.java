/*
 * Opens an album of offline downloads. On click it stores the album's entries in the application's
 * shared data under "album_list", then starts DetailActivity with OfflineAlbumFragment's class
 * name in the "fragmentname" extra. The list travels only through that shared store, not through
 * the intent, which is why it is stored before startActivity.
 */
package com.letv.autoapk.ui.offline;

import android.content.Intent;
import android.view.View;

import com.letv.autoapk.base.activity.DetailActivity;
import com.letv.autoapk.context.MyApplication;
import com.letv.autoapk.download.LeOfflineInfo;

import java.util.List;

class AlbumOpenListener implements View.OnClickListener {
  final OfflineAdapter adapter;
  List<LeOfflineInfo> albumList;

  public AlbumOpenListener(OfflineAdapter adapter, List<LeOfflineInfo> albumList) {
    super();
    this.adapter = adapter;
    this.albumList = albumList;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(adapter.context, DetailActivity.class);
    intent.putExtra("fragmentname", OfflineAlbumFragment.class.getName());
    MyApplication.getInstance().putData("album_list", albumList);
    adapter.context.startActivity(intent);
  }

}
