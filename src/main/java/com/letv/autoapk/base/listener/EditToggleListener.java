/*
 * A single callback, onEditToggle, run when editing is switched on or off.
 */
package com.letv.autoapk.base.listener;

public interface EditToggleListener {
    void onEditToggle();
}
