/*
 * Static checks and actions around the wallpaper picker. They have no state of their own.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper fallbacks: the system's wallpaper picker, where one exists, when no app takes a photo
 * to set as wallpaper.
 */
public final class FallbackHelper {
	private FallbackHelper() {
	}

	/**
	 * No legacy fallback ships, so old systems set the wallpaper from the asset directly.
	 */
	public static boolean isLegacyWallpaperFallback() {
		return false;
	}

	public static boolean hasActivityFallback() {
		// Resolves the same intent that showFallback starts, so a true answer means startActivity
		// there will find a picker; it reads MivorioApplication.getInstance, which stays null
		// until the application's onCreate has run.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void showFallback(Activity activity) {
		// Call only after hasActivityFallback answered true, since startActivity throws
		// ActivityNotFoundException for an intent that nothing resolves.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
