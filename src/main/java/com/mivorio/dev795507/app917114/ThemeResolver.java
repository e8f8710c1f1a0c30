/*
 * Static hooks for theme handling, with no state of their own.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.view.MenuItem;

public final class ThemeResolver {
	private ThemeResolver() {
	}

	/**
	 * The theme style that the screen set on itself.
	 */
	public static int resolveTheme(MivorioActivity activity) {
		// Reaches the protected getThemeStyle because this class is in the same package as
		// MivorioActivity.
		return activity.getThemeStyle();
	}

	/**
	 * The app offers no theme items, so no menu item is handled here.
	 */
	public static boolean onMenuItemSelected(Activity activity, MenuItem item) {
		return false;
	}
}
