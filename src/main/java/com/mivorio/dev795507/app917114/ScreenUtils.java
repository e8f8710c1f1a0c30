/*
 * Static arithmetic over the display metrics. Nothing is cached, so each call reads the current
 * metrics.
 */
package com.mivorio.dev795507.app917114;

import android.content.Context;

/**
 * Column fitting: grids are designed for a base width of 360 dp and fit more columns only on
 * displays wider than that.
 */
public final class ScreenUtils {
	private static final int BASE_WIDTH_DP = 360;

	private ScreenUtils() {
	}

	public static int getBaseWidth(Context context) {
		// Converts 360 dp to pixels and truncates. For example, density 2 gives 720 px and density
		// 1.5 gives 540 px.
		return (int)(BASE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}

	public static boolean shouldFitColumns(Context context) {
		// The comparison is strict, so a display exactly 360 dp wide does not fit more columns. A
		// 320 dp display at density 1 gives 320 px, which is not more than 360, so the answer is
		// false.
		return context.getResources().getDisplayMetrics().widthPixels > getBaseWidth(context);
	}
}
