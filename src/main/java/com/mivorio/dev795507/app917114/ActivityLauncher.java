/*
 * Wraps startActivity in a Runnable and hands it to a new NoAdInterstitialHelper, so the screen
 * starts only when that helper runs its pending action.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial, whose timing decides when the start runs.
 */
public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	public static void launch(final Activity activity, final Intent intent) {
		new NoAdInterstitialHelper().showAdThen(new Runnable() {
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
