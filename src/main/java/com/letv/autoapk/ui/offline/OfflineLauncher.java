/*
 * Starts ContainerActivity with OfflineFragment's class name in the "fragmentname" extra, the same
 * key AlbumOpenListener uses for DetailActivity.
 */
package com.letv.autoapk.ui.offline;

import android.content.Context;
import android.content.Intent;

import com.letv.autoapk.base.activity.ContainerActivity;

public class OfflineLauncher {
  public static void startOffline(Context context) {
    Intent intent = new Intent(context, ContainerActivity.class);
    intent.putExtra("fragmentname", OfflineFragment.class.getName());
    context.startActivity(intent);
  }

}
