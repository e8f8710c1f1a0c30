/*
 * Stand-in for the ad service, which is not rebuilt (see README): it shows no ads, so every call
 * leaves the screen as it is.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
	private AdManager() {
	}

	/**
	 * A content ad would fill adLayout; there is none.
	 */
	public static void showContentAd(Activity activity, LinearLayout adLayout, AdConstants.AdPlacement placement) {
	}

	public static void onDashboardCreated() {
	}

	public static void onInterstitialFinished() {
	}
}
