/*
 * Template for every screen. onCreate applies the theme, the layout from applyContentLayout and
 * the title from getActivityTitle in that order, then calls refreshAds only when the subclass's
 * checkAdsEnabled allows it.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: sets the theme style it gives, the layout and the title that the screen
 * supplies, and loads ads only where the screen's ad network allows.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	public void onCreate(Bundle bundle) {
		// The theme must be set before super.onCreate so that it is in place when the window and
		// action bar are created.
		this.setTheme(this.getThemeStyle());
		super.onCreate(bundle);
		// The layout is set after super.onCreate and before subclasses continue their own
		// onCreate, so their findViewById calls find its views.
		this.applyContentLayout();
		this.setTitle(this.getActivityTitle());
		// The default refreshAds is empty, so ads load only when a subclass both allows them and
		// overrides refreshAds.
		if(this.checkAdsEnabled()) {
			this.refreshAds();
		}
	}

	protected int getThemeStyle() {
		// The default style, used unless a subclass overrides it. ThemeResolver reads it back.
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected abstract String getActivityTitle();

	protected abstract void applyContentLayout();

	protected abstract boolean checkAdsEnabled();

	public abstract String[] getActivityClasses();

	protected boolean isContentActivity() {
		return false;
	}

	protected final void setActivityTitle(int titleId) {
		this.setTitle(titleId);
	}

	/**
	 * Does nothing here. Subclasses that show ads override it.
	 */
	public void refreshAds() {
	}

	/**
	 * Decides whether a screen may show ads from the ad network it names; "none" allows none.
	 */
	public static class ActivityHelper {
		public boolean isPromoAllowed(Activity activity, String adNetwork) {
			// Answers false for a null network and for "none", and true for any other name.
			return adNetwork != null && !"none".equals(adNetwork);
		}
	}
}
