package com.letv.autoapk.base.fragment;

/** The same role as base.listener.EditToggleListener, under the name the offline list uses. */
public interface EditToggleListener extends com.letv.autoapk.base.listener.EditToggleListener {
}
