/*
 * Hands out one shared Volley ImageLoader with its request queue and an LRU bitmap cache. They are
 * built on first use and built again when a caller's application context is a different object
 * from the stored one. The cache keys bitmaps by URL and weighs them by byte count.
 */
package com.letv.autoapk.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley ImageLoader, with an in-memory bitmap cache, kept for the application
 * context it was made for.
 */
public class ImageLoaderProvider {

  private static Context appContext;
  private static ImageLoader imageLoader;

  /**
   * synchronized, so two threads asking at the same time share one loader instead of each building
   * a queue.
   */
  public static synchronized ImageLoader getImageLoader(Context context) {
    // The contexts are compared by identity, so passing an Activity still reuses the loader made
    // for its application.
    if (imageLoader == null || appContext != context.getApplicationContext()) {
      appContext = context.getApplicationContext();
      imageLoader = new ImageLoader(Volley.newRequestQueue(appContext), new BitmapCache());
    }
    return imageLoader;
  }

  private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    BitmapCache() {
      // The capacity is 4 * 1024 * 1024 = 4194304 bytes, because sizeOf counts bytes. For example,
      // a 512x512 ARGB_8888 bitmap takes 1048576 bytes, a quarter of the cache.
      super(4 * 1024 * 1024);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
      return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
      return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
      put(url, bitmap);
    }
  }
}
