/*
 * Configures DashboardActivity for the home screen. It keeps the action bar, asks for a content
 * ad, titles itself with the app name and lists the screens named in activity_000_classes.
 */
package com.mivorio.dev795507.app917114;

/**
 * The launcher: the home screen, keeping its action bar for the Share item.
 */
public class HomeActivity extends DashboardActivity {
	/**
	 * One helper is shared by every HomeActivity instance, and it holds no state.
	 */
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

	protected boolean hasHiddenActionBar() {
		return false;
	}

	protected boolean shouldShowContentAd() {
		return true;
	}

	protected String getActivityTitle() {
		return this.getString(R.string.app_name);
	}

	protected boolean checkAdsEnabled() {
		// Passing "none" makes isPromoAllowed answer false every time, so the check in
		// MivorioActivity.onCreate never calls refreshAds for this screen.
		return helper.isPromoAllowed(this, "none");
	}

	public String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
}
