/*
 * Static pass-throughs on Uri, with no state of their own.
 */
package com.mivorio.dev795507.app917114;

import android.net.Uri;

public final class UriBuilder {
	private UriBuilder() {
	}

	/**
	 * The URI that the intent for a link needs: the link itself. The code is the caller's own.
	 */
	public static Uri build(Uri uri, int code) {
		return uri;
	}

	/**
	 * The link as the browser takes it, with its scheme in lower case.
	 */
	public static Uri normalize(Uri uri) {
		return uri.normalizeScheme();
	}
}
