package com.letv.autoapk.base.fragment;

import com.letv.autoapk.base.listener.BackListener;

/** A back listener under the name the offline list uses. */
public interface ActivityFinishListener extends BackListener {
    void onFinish();

    @Override
    default void onBack() {
        onFinish();
    }
}
