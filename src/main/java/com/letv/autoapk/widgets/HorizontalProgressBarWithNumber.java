/*
 * Draws the current percentage as black text centred on a standard horizontal progress bar.
 */
package com.letv.autoapk.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its percent on itself.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        // The text size is 10 scaled by screen density, so it is 20 pixels on a density-2 screen.
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 33 of a max of 70 gives 3300 / 70 = 47%.
        String text = getProgress() * 100 / getMax() + "%";
        // Because ascent is negative, a baseline of (height - ascent - descent) / 2 centres the
        // glyphs vertically; height 40, ascent -15 and descent 4 give 25.5.
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
                (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
