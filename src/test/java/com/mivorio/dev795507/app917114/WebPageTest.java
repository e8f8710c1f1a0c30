/*
 * Robolectric tests of Custompage810247, a WebView screen that loads pages from its asset folder.
 * open(intent, state) builds the activity with an optional launch intent and saved state, then
 * drains the main looper. follow() sends a URL through the WebViewClient the activity installed,
 * and next() pops the last activity it started. The tests cover page choice and restore, URL
 * routing with its toasts, refresh, back navigation, downloads, geolocation answers, database
 * quota and the UriUtils rules.
 */
package com.mivorio.dev795507.app917114;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	static final String PAGE = "com.mivorio.dev795507.app917114.NAVIGATION_PAGE";

	static ActivityController<Custompage810247> open(Intent intent, Bundle state) {
		ActivityController<Custompage810247> controller = Robolectric.buildActivity(Custompage810247.class, intent);
		// setup(state) passes the bundle into creation, which simulates a restore after the
		// process was killed.
		if(state == null) controller.setup(); else controller.setup(state);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static Custompage810247 open() {
		// With a null intent Robolectric supplies a plain one with no PAGE extra, so index.html is
		// loaded.
		return open(null, null).get();
	}

	@Test
	public void opensItsPage() {
		Custompage810247 page = open();
		assertEquals("Web Page", page.getTitle().toString());
		assertEquals("file:///android_asset/Custompage810247/index.html", shadowOf(page.webView).getLastLoadedUrl());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage810247.class).putExtra(PAGE, "/other.html");
		ActivityController<Custompage810247> other = open(intent, null);
		assertEquals("file:///android_asset/Custompage810247/other.html", shadowOf(other.get().webView).getLastLoadedUrl());
		// The shadow WebView needs a history entry so that saving state records other.html. The
		// restored activity then loads other.html even though its intent has no PAGE extra.
		shadowOf(other.get().webView).pushEntryToHistory("file:///android_asset/Custompage810247/other.html");
		Bundle state = new Bundle();
		other.saveInstanceState(state);
		Custompage810247 restored = open(null, state).get();
		assertEquals("file:///android_asset/Custompage810247/other.html", shadowOf(restored.webView).getLastLoadedUrl());
	}

	boolean follow(Custompage810247 page, String url) {
		// True means the activity dealt with the URL itself by starting an intent, showing a toast
		// or ignoring it. False leaves loading to the WebView.
		return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
	}

	Intent next(Custompage810247 page) {
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void linksGoWhereHandleUrlSends() {
		Custompage810247 page = open();
		assertTrue(follow(page, "tel://555-0100"));
		Intent dial = next(page);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0100", dial.getData().toString());
		for(String url : new String[]{"mailto:a@example.org", "geo:1,2", "market://details?id=x", "vnd.youtube:abc"}) {
			assertTrue(follow(page, url));
			Intent view = next(page);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		assertTrue(follow(page, "mivorio://Custompage810247/other.html"));
		Intent app = next(page);
		assertEquals(Custompage810247.class.getName(), app.getComponent().getClassName());
		assertEquals("/other.html", app.getStringExtra(PAGE));
		// An unknown screen starts nothing and shows a toast with the decoded URL, where %20
		// becomes a space.
		assertTrue(follow(page, "mivorio://Missing/x%20y"));
		assertNull(next(page));
		assertEquals("Failed to open mivorio://Missing/x y", ShadowToast.getTextOfLatestToast());
		// Web URLs and asset file URLs are left to the WebView.
		assertFalse(follow(page, "https://example.org/"));
		assertFalse(follow(page, "file:///android_asset/Custompage810247/other.html"));
		// Other schemes are lowercased, so FTP becomes ftp before ACTION_VIEW is sent.
		assertTrue(follow(page, "FTP://example.org/f"));
		assertEquals("ftp://example.org/f", next(page).getDataString());
		assertTrue(follow(page, ""));
		assertNull(next(page));
	}

	@Test
	public void linksNoAppTakesShowToasts() {
		Custompage810247 page = open();
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves. Each scheme then gets its own toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String[][] cases = {{"tel:1", "No dialer is available"}, {"mailto:a@b.c", "No email app is set up"},
				{"geo:1,2", "No app found to open the map location"}, {"market://x", "No app found to open the store link"},
				{"vnd.youtube:a", "No app found to open the link"}, {"ftp://x/", "No app found to open the link"}};
		for(String[] c : cases) {
			assertTrue(follow(page, c[0]));
			// c[0] is used as the assertion message, so a failure names the URL.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void refreshReloadsAndShowsLoading() {
		Custompage810247 page = open();
		// refreshMenuItem is set when the menu is built during setup. Selecting it reloads exactly
		// once.
		assertTrue(page.onOptionsItemSelected(page.refreshMenuItem));
		assertEquals(1, shadowOf(page.webView).getReloadInvocations());
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// Starting a page expands the item's action view, and finishing collapses it.
		client.onPageStarted(page.webView, "https://example.org/", null);
		assertTrue(page.refreshMenuItem.isActionViewExpanded());
		client.onPageFinished(page.webView, "https://example.org/");
		assertFalse(page.refreshMenuItem.isActionViewExpanded());
	}

	@Test
	public void backStepsThroughHistory() {
		Custompage810247 page = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(page.webView).setCanGoBack(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		shadowOf(page.webView).setCanGoBack(false);
		// With no history the key is not passed to goBack, so the count stays at 1. This call's
		// return value is not checked.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
	}

	@Test
	public void downloadOpensViewerOrBrowser() {
		Custompage810247 page = open();
		String url = "https://example.org/a.pdf";
		// Without activity checks the typed view intent starts, carrying application/pdf and the
		// URL.
		shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
		Intent view = next(page);
		assertEquals("application/pdf", view.getType());
		assertEquals(url, view.getDataString());
		// Now no PDF viewer resolves, so the download falls back to a browser registered for
		// https, and its intent carries only the URL with no type.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "browser.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, filter);
		shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
		Intent opened = next(page);
		assertNull(opened.getType());
		assertEquals(url, opened.getDataString());
	}

	final StringBuilder answers = new StringBuilder();
	/**
	 * Records each answer as origin, allow and retain followed by ';'.
	 */
	final GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
		public void invoke(String origin, boolean allow, boolean retain) {
			answers.append(origin).append(allow).append(retain).append(';');
		}
	};

	/**
	 * geoCallback and geoOrigin are planted through reflection so that a prompt appears to be
	 * pending. The result is delivered twice, and the expected answers show one entry per ask, so
	 * the second delivery finds nothing to answer.
	 */
	void ask(Custompage810247 page, int... results) throws Exception {
		for(String name : new String[]{"geoCallback", "geoOrigin"}) {
			Field field = Custompage810247.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(page, name.equals("geoOrigin") ? "o" : callback);
		}
		// The permission names are null; only the results array decides the answer.
		page.onRequestPermissionsResult(1, new String[2], results);
		page.onRequestPermissionsResult(1, new String[2], results);
	}

	@Test
	public void geolocationIsDeniedOrGrantedAsWritten() throws Exception {
		Custompage810247 page = open();
		// A prompt from the WebChromeClient is answered at once as not allowed and not retained.
		shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://o", callback);
		assertEquals("https://ofalsefalse;", answers.toString());
		answers.setLength(0);
		ask(page, 0, 0);
		ask(page, 0, -1);
		ask(page);
		// Only all-granted results allow: {0,0} gives true, {0,-1} gives false, and an empty array
		// gives false.
		assertEquals("otruefalse;ofalsefalse;ofalsefalse;", answers.toString());
	}

	@Test
	public void databaseQuotaIsTwiceTheEstimate() {
		Custompage810247 page = open();
		final long[] quota = {0};
		// With an estimated size of 5000 the new quota handed to the updater is 10000.
		shadowOf(page.webView).getWebChromeClient().onExceededDatabaseQuota("u", "d", 1, 5000, 0, q -> quota[0] = q);
		assertEquals(10000, quota[0]);
	}

	@Test
	public void uriRules() {
		// isAppUri checks the mivorio scheme, not the host. isWebUri accepts http in any case and
		// file URLs only under android_asset. getDialUri leaves tel:555 unchanged.
		assertTrue(UriUtils.isAppUri(Uri.parse("mivorio://Gallery191930")));
		assertFalse(UriUtils.isAppUri(Uri.parse("https://mivorio")));
		assertTrue(UriUtils.isWebUri(Uri.parse("HTTP://example.org")));
		assertTrue(UriUtils.isWebUri(Uri.parse("file:///android_asset/a.html")));
		assertFalse(UriUtils.isWebUri(Uri.parse("file:///sdcard/a.html")));
		assertEquals("tel:555", UriUtils.getDialUri(Uri.parse("tel:555")).toString());
	}
}
