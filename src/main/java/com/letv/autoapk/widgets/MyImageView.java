package com.letv.autoapk.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** Volley's NetworkImageView, as the banner pager's pages hold it. */
public class MyImageView extends NetworkImageView {

  public MyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
