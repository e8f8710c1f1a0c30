/*
 * Static helpers with no state: switches that answer fixed values, and builders for the intents
 * the screens send, including the in-app screen lookup for app links.
 */
package com.mivorio.dev795507.app917114;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's switches and the intents that its screens hand to other apps.
 */
public final class FeatureFlags {
	private FeatureFlags() {
	}

	public static boolean isWallpaperDisabled() {
		return false;
	}

	/**
	 * A chooser that shares the app by name, with a link to it by its package.
	 */
	public static Intent createShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The share text is formatted with two arguments, the app's display name and its package
		// name.
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name), context.getPackageName()));
		// Wrapping the send intent in a chooser titled share_using makes the system ask which app
		// to share with every time.
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}

	public static Intent createIntent(Uri uri, String scheme) {
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * Throws ActivityNotFoundException when no app takes the link.
	 */
	public static void openInBrowser(Context context, String url) {
		// Uri.parse does no checking, so a malformed url only fails when startActivity finds no
		// handler.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Opens the app's own screen that an app link names, e.g. mivorio://Custompage810247/other.html
	 * opens Custompage810247 with NAVIGATION_PAGE /other.html. Answers false when no such screen
	 * exists.
	 */
	public static boolean openAppLink(Activity activity, Uri uri) {
		// The host names the screen class, e.g. Custompage810247. A URI with no authority part has
		// a null host and is refused here.
		String screen = uri.getHost();
		if(screen == null) {
			return false;
		}
		// The class name is taken relative to the app's package, so only the app's own activities
		// can be reached this way.
		Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + screen);
		// Checking the manifest first means an unknown screen answers false instead of
		// startActivity throwing.
		if(intent.resolveActivityInfo(activity.getPackageManager(), 0) == null) {
			return false;
		}
		// A link with no path puts a null page extra, and the screen gets no page to navigate to.
		intent.putExtra("com.mivorio.dev795507.app917114.NAVIGATION_PAGE", uri.getPath());
		activity.startActivity(intent);
		return true;
	}
}
