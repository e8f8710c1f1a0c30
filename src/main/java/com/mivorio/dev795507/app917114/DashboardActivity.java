/*
 * Abstract base for dashboard screens; subclasses choose whether the action bar is hidden and
 * whether a content ad shows. onCreate hides the action bar or, when activityIndex is still unset,
 * finds the screen's position in the configured activity list. The options menu adds a share
 * action next to the inflated dashboard menu. Other selections go to ThemeResolver before the
 * superclass.
 */
package com.mivorio.dev795507.app917114;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	private ImageView headerImage;
	/**
	 * -1 means unresolved; it stays -1 when the action bar is hidden or no entry matches.
	 */
	int activityIndex = -1;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if(this.hasHiddenActionBar()) {
			ActionBar actionBar = this.getSupportActionBar();
			if(actionBar != null) {
				actionBar.hide();
			}
		} else if(this.activityIndex == -1) {
			// Find this activity's position in the configured activity list.
			String[] activityClasses = this.getActivityClasses();
			String className = this.getClass().getName();
			String packagePrefix = this.getPackageName() + ".";
			int count = activityClasses.length;

			for(int index = 0; index < count; ++index) {
				String activityClass = activityClasses[index];
				// Entries are class names relative to the package, so entry X in package p matches
				// class p.X; the first match wins.
				if(className.equals(packagePrefix + activityClass)) {
					this.activityIndex = index;
					break;
				}
			}
		}

		if(this.shouldShowContentAd()) {
			AdManager.showContentAd(this, this.findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
		}

		// Called on every create, whether or not an ad is shown.
		AdManager.onDashboardCreated();
	}

	protected abstract boolean hasHiddenActionBar();

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		if(menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Added in code after inflation, with group 0 and order 0.
		MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if(item != null) {
			// Always keeps share in the action bar rather than the overflow menu.
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.share) {
			this.startActivity(FeatureFlags.createShareIntent(this));
			return true;
		} else if(ThemeResolver.onMenuItemSelected(this, item)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		if(this.headerImage != null) {
			this.headerImage.setImageDrawable(null);
			this.headerImage.setBackgroundDrawable(null);
			this.headerImage = null;
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	protected abstract boolean shouldShowContentAd();
}
