/*
 * Base activity giving subclasses a toast helper and a dp-to-pixel conversion.
 */
package com.letv.autoapk.base.activity;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 25 dp at density 1.5 is 37.5, which becomes
        // 38.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dip2px(float dp) {
        return dpToPx(dp);
    }
}
