/*
 * Routes message code 111 to the fragment's list refresh and ignores every other code.
 */
package com.letv.autoapk.ui.offline;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final OfflineAlbumFragment fragment;

    /**
     * No Looper is passed, so messages run on the Looper of the thread that creates this handler.
     */
    MessageHandler(OfflineAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // refresh the offline list
            case 111: {
                fragment.refreshList();
                break;
            }
            default:
                break;
        }
    }
}
