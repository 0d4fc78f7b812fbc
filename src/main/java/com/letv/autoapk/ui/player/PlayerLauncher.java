/*
 * Starts PlayerActivity for one DisplayVideoInfo, copying its video id, detail type and title into
 * the intent under the activity's extra keys.
 */
package com.letv.autoapk.ui.player;

import android.content.Context;
import android.content.Intent;

import com.letv.autoapk.base.net.DisplayVideoInfo;

public class PlayerLauncher {

    public static void launch(Context context, DisplayVideoInfo info) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PlayerActivity.VIDEO_ID, info.getVideoId());
        intent.putExtra(PlayerActivity.DETAIL_TYPE, info.getDetailType());
        intent.putExtra(PlayerActivity.TITLE, info.getVideoTitle());
        context.startActivity(intent);
    }
}
