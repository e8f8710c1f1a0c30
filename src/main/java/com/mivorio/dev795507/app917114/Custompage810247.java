/*
 * Screen that shows web content in a WebView and decides, link by link, whether to load it there
 * or hand it to another app. onCreate configures the WebView and loads one of three things, in
 * order of precedence: an asset page named by an intent extra, saved state, or a default URL from
 * resources. The inner WebViewClient routes each navigation by its scheme and keeps the last
 * routed URL for its about:blank handling. Its page callbacks drive the refresh menu animation
 * through the shared pageLoading flag. The inner WebChromeClient answers geolocation prompts,
 * parking the callback and origin in fields until onRequestPermissionsResult answers them.
 */
package com.mivorio.dev795507.app917114;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage810247 extends MivorioActivity {
	/**
	 * Both location permissions are requested together under request code 1, which is the code
	 * onRequestPermissionsResult checks for.
	 */
	private static String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
	int defaultThemeId = -1;
	private int pendingIndex = -1;
	/**
	 * When false, sms and smsto links skip the scheme chain and go to openExternalIntent, and
	 * links no scheme check claims load in the WebView. When true, such unclaimed links are opened
	 * outside unless they are web URIs.
	 */
	private boolean externalSchemesAllowed = true;
	/**
	 * True between onPageStarted and onPageFinished; onCreateOptionsMenu reads it so that a menu
	 * built during a load still starts the animation.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting and prompt handling; while false, each prompt is
	 * denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Pending geolocation request: set when a prompt needs runtime permission, and cleared once
	 * onRequestPermissionsResult answers it.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	WebView webView;
	MenuItem refreshMenuItem;

	public final void refreshAds() {
		super.refreshAds();
		AdManager.showContentAd(this, this.findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
	}

	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	protected final boolean checkAdsEnabled() {
		return helper.isPromoAllowed(this, "none");
	}

	protected final boolean isContentActivity() {
		return false;
	}

	protected final String getActivityTitle() {
		return this.getString(R.string.Custompage810247_activity_title);
	}

	protected final void applyContentLayout() {
		this.setContentView(R.layout.webview_main);
	}

	/**
	 * Does nothing until the menu exists, which is why onCreateOptionsMenu checks pageLoading
	 * again.
	 */
	protected final void startRefreshAnimation() {
		if(this.refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(this.refreshMenuItem);
		}

	}

	// Calls a WebView lifecycle method by name, ignoring it where unavailable.
	private void invokeWebViewMethod(String methodName) {
		if(this.webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(this.webView);
			} catch (NoSuchMethodException e) {
				;
			} catch (IllegalAccessException e) {
				;
			} catch (InvocationTargetException e) {
				;
			}
		}

	}

	protected void onResume() {
		super.onResume();
		this.invokeWebViewMethod("onResume");
		// Cookie syncing runs only while the screen is in the foreground; onPause stops it.
		CookieSyncManager.getInstance().startSync();
	}

	protected void onPause() {
		super.onPause();
		this.invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// -1 marks the theme as unresolved, so it is looked up only once per instance.
		if(this.defaultThemeId == -1) {
			this.defaultThemeId = ThemeResolver.resolveTheme(this);
		}

		this.setActivityTitle(R.string.Custompage810247_activity_title);
		// Must come before getInstance, which onResume, onPause and onPageFinished call later.
		CookieSyncManager.createInstance(this);
		this.webView = this.findViewById(R.id.webView1);
		this.webView.setWebChromeClient(new Custompage810247.CustomWebChromeClient());
		if(this.geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}

		this.webView.setWebViewClient(new Custompage810247.CustomWebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);
		this.webView.getSettings().setDatabaseEnabled(true);
		// Builds the path from the package name; e.g. package p gives /data/data/p/databases/.
		this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
		// These settings exist only from API 21.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}

		// Plugin state is set only on API 8 and above.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		// Zoom gestures follow zoomEnabled, but the on-screen zoom buttons stay hidden.
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(this.zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
		// Downloads go to any app that can view the URL with its MIME type; if no such app exists,
		// the URL goes to FeatureFlags.openInBrowser.
		this.webView.setDownloadListener(new DownloadListener() {
			public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimeType);

				try {
					Custompage810247.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					FeatureFlags.openInBrowser(Custompage810247.this.webView.getContext(), url);
				}

			}
		});
		String page = "";
		Intent intent = this.getIntent();
		if(intent != null) {
			page = intent.getStringExtra("com.mivorio.dev795507.app917114.NAVIGATION_PAGE");
		}

		if(page != null && !page.equals("")) {
			String url = "file:///android_asset/Custompage810247" + page;
			this.webView.loadUrl(url);
		} else if(bundle != null) {
			// A recreated screen gets its pages and history back from the state written in
			// onSaveInstanceState.
			this.webView.restoreState(bundle);
		} else {
			this.webView.loadUrl(this.getString(R.string.Custompage810247_webview_content));
		}

		AdManager.showContentAd(this, this.findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		this.refreshMenuItem = menu.findItem(R.id.refresh);
		// A load that began before the menu existed starts its animation here.
		if(this.pageLoading) {
			this.startRefreshAnimation();
		}

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.refresh) {
			if(this.webView != null) {
				this.webView.reload();
			}

			// The refresh item is consumed even when there is no WebView to reload.
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through WebView history before leaving the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.webView.saveState(outState);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Grants only when the result array is non-empty and every entry is granted; an empty
		// array, as from a cancelled request, denies. The callback is then cleared so it is
		// answered once.
		if(requestCode == 1 && this.geoCallback != null && this.geoOrigin != null) {
			boolean granted = false;
			if(grantResults.length > 0) {
				boolean allGranted = true;
				int count = grantResults.length;
				int index = 0;

				// Stops at the first entry that is not granted. {GRANTED, DENIED} ends at index 1
				// with granted false, while {GRANTED, GRANTED} runs to the end with granted true.
				while(true) {
					if(index < count) {
						int result = grantResults[index];
						if(result == PackageManager.PERMISSION_GRANTED) {
							++index;
							continue;
						}

						allGranted = false;
					}

					granted = allGranted;
					break;
				}
			}

			// The decision is not retained, so the same origin prompts again next time.
			this.geoCallback.invoke(this.geoOrigin, granted, false);
			this.geoCallback = null;
			this.geoOrigin = null;
		} else {
			// Other request codes, and results with no pending geolocation request, go to the
			// superclass.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * handleUrl returns true when the link was dealt with here or by another app, and false to let
	 * the WebView load it.
	 */
	private final class CustomWebViewClient extends WebViewClient {
		/**
		 * Last URL routed; the about:blank branch reads it to replay or reload that URL.
		 */
		String currentUrl;

		private CustomWebViewClient() {
			this.currentUrl = "";
		}

		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		/**
		 * Any failure to start the intent shows a toast and returns false; handleUrl ignores this
		 * result and reports the link as handled either way.
		 */
		private boolean openExternalIntent(Uri uri, String scheme) {
			this.currentUrl = uri.toString();

			try {
				Intent intent = FeatureFlags.createIntent(uri, scheme);
				Custompage810247.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(Custompage810247.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * A zero errorMessageId suppresses the toast on failure.
		 */
		private boolean openIntent(String action, Uri uri, int errorMessageId) {
			this.currentUrl = uri.toString();

			try {
				Intent intent = new Intent(action, uri);
				Custompage810247.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				if(errorMessageId != 0) {
					Toast.makeText(Custompage810247.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
				}

				return false;
			}
		}

		/**
		 * Checks run in this order: app URIs, then tel, then a gate that diverts sms and smsto to
		 * openExternalIntent when external schemes are off. Next come mailto, geo, market and
		 * vnd.youtube, then the external-scheme fallback. The fallback returns on every path, so
		 * the asset, about:blank and final branches are reached only when externalSchemesAllowed
		 * is false.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			// App URIs are always consumed; a failed open only adds a toast.
			if(UriUtils.isAppUri(uri)) {
				if(!FeatureFlags.openAppLink(Custompage810247.this, uri)) {
					Toast.makeText(Custompage810247.this.getApplicationContext(), Custompage810247.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

				this.currentUrl = uri.toString();
				return true;
			} else if("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number rather than placing the call.
				this.openIntent(Intent.ACTION_DIAL, UriBuilder.build(UriUtils.getDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if(Custompage810247.this.externalSchemesAllowed || !"sms".equals(scheme) && !"smsto".equals(scheme)) {
				if("mailto".equals(scheme)) {
					this.openIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_email_clients_configured);
					return true;
				} else if("geo".equals(scheme)) {
					this.openIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_app_found_to_open_map_location);
					return true;
				} else if("market".equals(scheme)) {
					this.openIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5432), R.string.no_app_found_to_open_market_link);
					return true;
				} else if("vnd.youtube".equals(scheme)) {
					this.openIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5383), R.string.no_app_found_to_open_url);
					return true;
				} else if(Custompage810247.this.externalSchemesAllowed) {
					String externalUrl = null;
					Uri externalUri = null;

					// Falls through to the error toast when the link could not be opened outside.
					attempt: {
						try {
							// Web URIs return false here so that the WebView loads them itself.
							if(UriUtils.isWebUri(uri)) {
								this.currentUrl = url;
								return false;
							}

							externalUri = UriBuilder.normalize(uri);
							externalUrl = externalUri.toString();
						} catch (Exception e) {
							// A failed normalization leaves externalUri null, which selects the
							// raw-URL toast below.
							break attempt;
						}

						try {
							try {
								FeatureFlags.openInBrowser(view.getContext(), externalUrl);
							} catch (ActivityNotFoundException e) {
								// A missing browser shows a toast, but the link still counts as
								// handled.
								Toast.makeText(Custompage810247.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
							}

							this.currentUrl = externalUrl;
							return true;
						} catch (Exception e) {
						}
					}

					Object[] formatArgs;
					Context context;
					// Picks the toast text. Web URIs use their display text form; a normalized URI
					// is shown and recorded as currentUrl; otherwise the raw display URL is shown.
					if(UriUtils.isWebUri(uri)) {
						context = Custompage810247.this.getApplicationContext();
						formatArgs = new Object[]{UriUtils.toDisplayText(UriUtils.getDisplayUrl(uri))};
					} else if(externalUri != null) {
						Toast.makeText(Custompage810247.this.getApplicationContext(), Custompage810247.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
						this.currentUrl = externalUrl;
						return true;
					} else {
						context = Custompage810247.this.getApplicationContext();
						formatArgs = new Object[]{UriUtils.getDisplayUrl(uri)};
					}

					Toast.makeText(context, Custompage810247.this.getString(R.string.failed_to_open_url, formatArgs), Toast.LENGTH_SHORT).show();
					this.currentUrl = url;
					return true;
				} else if("file:///android_asset/webkit/".equals(url)) {
					// This asset URL always loads in the WebView.
					return false;
				} else if("about:blank".equalsIgnoreCase(url)) {
					// If the last routed URL had one of the special schemes, it is routed again
					// through handleUrl. That URL is not about:blank, so the recursion goes only
					// one level. Any other last URL is reloaded into the view. E.g. after a tel
					// link, about:blank opens the dialer again instead of showing a blank page.
					Uri lastUri = Uri.parse(this.currentUrl);
					boolean isSpecialScheme = false;
					if(lastUri != null) {
						String lastScheme = lastUri.getScheme();
						if("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
							isSpecialScheme = true;
						}
					}

					if(isSpecialScheme) {
						this.handleUrl(view, lastUri);
						return true;
					} else {
						view.loadUrl(this.currentUrl);
						return true;
					}
				} else {
					this.currentUrl = url;
					return false;
				}
			} else {
				// Reached only for sms or smsto while external schemes are off.
				this.openExternalIntent(UriBuilder.build(uri, 5432), scheme);
				return true;
			}
		}

		public final void onLoadResource(WebView view, String url) {
		}

		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shared with onCreateOptionsMenu, which may run after loading has started.
			Custompage810247.this.pageLoading = true;
			Custompage810247.this.startRefreshAnimation();
		}

		public final void onPageFinished(WebView view, String url) {
			Custompage810247.this.pageLoading = false;
			if(Custompage810247.this.refreshMenuItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(Custompage810247.this.refreshMenuItem);
			}

			// Flushes cookies to storage after each finished page.
			CookieSyncManager.getInstance().sync();
		}

		/**
		 * Used on API 24 and above; older versions call the String overload below.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return this.handleUrl(view, request.getUrl());
		}

		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed without loading anything.
			if(url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				return this.handleUrl(view, uri);
			} else {
				this.currentUrl = url;
				return true;
			}
		}

		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	private final class CustomWebChromeClient extends WebChromeClient {
		private CustomWebChromeClient() {
		}

		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time the quota runs out it is set to twice the estimated size; e.g. a 5 MB
			// estimate grants 10 MB.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
		}

		/**
		 * Answers at once when geolocation is off (deny) or both permissions are already granted
		 * (allow). Otherwise it parks the callback and origin, then either requests permissions
		 * right away or first shows a rationale dialog.
		 */
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if(Custompage810247.this.geolocationEnabled) {
				if(ContextCompat.checkSelfPermission(Custompage810247.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Custompage810247.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					Custompage810247.this.geoCallback = callback;
					Custompage810247.this.geoOrigin = origin;
					// With no rationale to show, the request goes out directly, and
					// onRequestPermissionsResult answers the parked callback.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(Custompage810247.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Custompage810247.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						ActivityCompat.requestPermissions(Custompage810247.this, Custompage810247.LOCATION_PERMISSIONS, 1);
					} else {
						String message = Custompage810247.this.getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which) {
								switch(which) {
								// The negative button denies; the positive button requests the
								// permissions.
								case DialogInterface.BUTTON_NEGATIVE:
									Custompage810247.this.geoCallback.invoke(Custompage810247.this.geoOrigin, false, false);
									break;
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Custompage810247.this, Custompage810247.LOCATION_PERMISSIONS, 1);
								}

							}
						};
						android.support.v7.app.AlertDialog.Builder builder = (new android.support.v7.app.AlertDialog.Builder(Custompage810247.this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
						// Dismissing the dialog without pressing a button denies, like the
						// negative button.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public final void onCancel(DialogInterface dialog) {
								Custompage810247.this.geoCallback.invoke(Custompage810247.this.geoOrigin, false, false);
							}
						});
						builder.create().show();
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}

		}
	}
}
