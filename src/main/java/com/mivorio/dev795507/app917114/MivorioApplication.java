/*
 * Keeps the running Application in a static field set in onCreate, so getInstance answers null
 * until then.
 */
package com.mivorio.dev795507.app917114;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
