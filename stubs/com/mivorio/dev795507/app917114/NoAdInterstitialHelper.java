/*
 * Stand-in for the ad service's interstitial, which is not rebuilt (see README): its ad is never
 * available, so showAdThen runs the action at once.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {
	protected boolean isEnabled() {
		return false;
	}

	protected boolean isAdAvailable() {
		return false;
	}

	protected boolean isAdReady() {
		return false;
	}

	protected void loadAd() {
	}

	protected boolean showAd(Activity activity) {
		return false;
	}

	protected int getAdState() {
		return ActionTiming.AFTER_AD_SHOWN;
	}
}
