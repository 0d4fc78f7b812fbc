/*
 * Closes the hosting activity when the offline screen's title-bar back button is pressed.
 */
package com.letv.autoapk.ui.offline;

import com.letv.autoapk.base.fragment.ActivityFinishListener;

class FinishAction implements ActivityFinishListener {

    final OfflineFragment fragment;

    FinishAction(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.getActivity().finish();
    }

}
