/*
 * Static checks and rewrites of link URIs, with no state of their own.
 */
package com.mivorio.dev795507.app917114;

import android.net.Uri;

public final class UriUtils {
	private UriUtils() {
	}

	/**
	 * App links use the app's own scheme, e.g. mivorio://Custompage810247/other.html.
	 */
	public static boolean isAppUri(Uri uri) {
		// Case-sensitive, unlike isWebUri. A URI with no scheme gives null, which never equals the
		// string.
		return "mivorio".equals(uri.getScheme());
	}

	/**
	 * Pages the WebView loads itself: http, https and the app's own asset pages.
	 */
	public static boolean isWebUri(Uri uri) {
		String scheme = uri.getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || uri.toString().startsWith("file:///android_asset/");
	}

	/**
	 * The number of a tel link as a plain tel URI, e.g. tel://555-0100 gives tel:555-0100.
	 */
	public static Uri getDialUri(Uri uri) {
		// Strips a leading // once. fromParts then builds an opaque tel URI and encodes any
		// characters that need it.
		return Uri.fromParts("tel", uri.getSchemeSpecificPart().replaceFirst("^//", ""), null);
	}

	public static String getDisplayUrl(Uri uri) {
		// Decodes percent escapes for display, e.g. %20 becomes a space.
		return Uri.decode(uri.toString());
	}

	/**
	 * Drops the web scheme, e.g. https://example.org/a gives example.org/a.
	 */
	public static String toDisplayText(String url) {
		return url.replaceFirst("^(?i)https?://", "");
	}
}
