/*
 * Base for list screens. onCreate fills a one-column ColumnGridLayoutManager grid with one row per
 * class from getActivityClasses, titles each row with that activity's label, and opens the tapped
 * class through ActivityLauncher.
 */
package com.mivorio.dev795507.app917114;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens named by getActivityClasses, each by its title, in a column grid; a tap opens
 * that screen through ActivityLauncher.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
	protected DetachingRecyclerView recyclerView;

	public void onCreate(Bundle bundle) {
		// super.onCreate must come first, because it calls applyContentLayout and the recycler
		// view does not exist before that.
		super.onCreate(bundle);
		this.recyclerView = this.findViewById(R.id.recycler);
		// Starts with one span, the count the manager is built with.
		this.recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
		this.recyclerView.setAdapter(new ScreenAdapter(this.getActivityClasses()));
	}

	protected void applyContentLayout() {
		this.setContentView(R.layout.dashboard_main);
	}

	protected final ComponentName getScreen(String activityClass) {
		// Class names from getActivityClasses are relative to the package, e.g. "Foo" becomes
		// <package>.Foo.
		return new ComponentName(this, this.getPackageName() + "." + activityClass);
	}

	protected final CharSequence getEntryTitle(String activityClass) {
		PackageManager packageManager = this.getPackageManager();
		try {
			// loadLabel answers the activity's own label, or the application's label when the
			// activity sets none.
			return packageManager.getActivityInfo(this.getScreen(activityClass), 0).loadLabel(packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			// A class missing from the manifest shows its raw name as the title instead of failing
			// the bind.
			return activityClass;
		}
	}

	/**
	 * Holds the class names that were passed in and reads them directly when binding rows.
	 */
	private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] activityClasses;

		ScreenAdapter(String[] activityClasses) {
			this.activityClasses = activityClasses;
		}

		public int getItemCount() {
			return this.activityClasses.length;
		}

		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the row itself. The inflated root
			// must be a TextView, since onBindViewHolder casts it.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
			// Empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
			return new RecyclerView.ViewHolder(view) {
			};
		}

		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Final so the click listener below can capture it.
			final String activityClass = this.activityClasses[position];
			((TextView)holder.itemView).setText(MivorioRecyclerActivity.this.getEntryTitle(activityClass));
			// A new listener on every bind, so a recycled row opens the class at its current
			// position, not the one it showed before.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent().setComponent(MivorioRecyclerActivity.this.getScreen(activityClass));
					// Goes through ActivityLauncher so that the interstitial's timing decides when
					// the screen starts.
					ActivityLauncher.launch(MivorioRecyclerActivity.this, intent);
				}
			});
		}
	}
}
