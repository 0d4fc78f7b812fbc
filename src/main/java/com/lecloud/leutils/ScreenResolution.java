/*
 * Reads the display metrics of the context's resources and returns width and height in pixels as
 * the first and second values of a Pair.
 */
package com.lecloud.leutils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

/** The screen's size in pixels. */
public class ScreenResolution {

	/** (width, height). */
	public static Pair<Integer, Integer> getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
	}
}
