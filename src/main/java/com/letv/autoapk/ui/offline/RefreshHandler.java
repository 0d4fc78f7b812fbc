/*
 * Receives messages from the offline adapter; code 111 recomputes the delete button and select-all
 * state, and other codes are ignored.
 */
package com.letv.autoapk.ui.offline;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final OfflineFragment fragment;

    RefreshHandler(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 111:
                fragment.updateSelectionState();
                break;
        }
    }

}
