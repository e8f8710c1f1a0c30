/*
 * Holds the plain int timings that a helper's getAdState answers; the private constructor keeps
 * the class from being instantiated.
 */
package com.mivorio.dev795507.app917114;

/**
 * When an interstitial's pending action runs relative to its ad (InterstitialHelperBase.getAdState).
 */
public final class ActionTiming {
	public static final int BEFORE_AD = 0;
	public static final int WITH_AD = 1;
	public static final int AFTER_AD_SHOWN = 2;
	public static final int AFTER_AD_OR_FAILURE = 3;

	private ActionTiming() {
	}
}
