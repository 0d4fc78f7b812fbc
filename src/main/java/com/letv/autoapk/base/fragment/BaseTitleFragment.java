package com.letv.autoapk.base.fragment;

/** The same base under the name the channel page uses. */
public abstract class BaseTitleFragment extends BaseFragment {
}
