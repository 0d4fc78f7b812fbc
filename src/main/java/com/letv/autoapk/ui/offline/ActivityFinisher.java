/*
 * On a back event, finishes the whole activity that hosts the given offline album fragment.
 */
package com.letv.autoapk.ui.offline;

import com.letv.autoapk.base.listener.BackListener;

class ActivityFinisher implements BackListener {

    final OfflineAlbumFragment fragment;

    ActivityFinisher(OfflineAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        fragment.getActivity().finish();
    }
}
