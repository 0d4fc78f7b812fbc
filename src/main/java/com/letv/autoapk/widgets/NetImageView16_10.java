/*
 * Keeps the image at 16:10 by measuring its height from its width alone; loadImage simply forwards
 * to setImageUrl.
 */
package com.letv.autoapk.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A NetImageView 16:10 in shape: its height follows its width.
 */
public class NetImageView16_10 extends NetImageView {

    public NetImageView16_10(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, Context context) {
        setImageUrl(url, context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, and integer math gives a view 320 wide a height of 200; a
        // width of 321 also gives 200.
        setMeasuredDimension(width, width * 10 / 16);
    }
}
