/*
 * A single callback, onBack, run when a back action is taken.
 */
package com.letv.autoapk.base.listener;

public interface BackListener {
    void onBack();
}
