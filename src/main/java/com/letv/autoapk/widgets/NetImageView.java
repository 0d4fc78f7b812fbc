/*
 * Adds to Volley's NetworkImageView a setImageUrl that takes a Context and gets the shared loader
 * from ImageLoaderProvider, so callers never pass a loader.
 */
package com.letv.autoapk.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.letv.autoapk.common.net.ImageLoaderProvider;

/** A NetworkImageView that loads through the app's one ImageLoader. */
public class NetImageView extends NetworkImageView {

  public NetImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImageUrl(String url, Context context) {
    setImageUrl(url, ImageLoaderProvider.getImageLoader(context));
  }
}
