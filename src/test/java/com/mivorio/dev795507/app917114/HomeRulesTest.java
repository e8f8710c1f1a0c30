/*
 * Robolectric tests for the interstitial timing rules, column fitting in ColumnGridLayoutManager
 * and the static audio-receiver state in InterstitialHelperBase. The audio tests set those static
 * fields directly, and the last test restores the broadcast manager to null.
 */
package com.mivorio.dev795507.app917114;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	/**
	 * Stubs the ad: available drives isAdAvailable, isAdReady and showAd together, and state is
	 * answered as the ActionTiming.
	 */
	static class Helper extends InterstitialHelperBase {
		boolean available;
		int state;

		Helper(boolean available, int state) {
			this.available = available;
			this.state = state;
		}

		protected boolean isEnabled() { return true; }
		protected boolean isAdAvailable() { return available; }
		protected boolean isAdReady() { return available; }
		protected void loadAd() {}
		protected boolean showAd(Activity activity) { return available; }
		protected int getAdState() { return state; }
	}

	int runs;
	final Runnable action = new Runnable() {
		public void run() { runs++; }
	};

	/**
	 * showAdThen must answer whether an ad was available. The failure is reported before the
	 * shows, and onAdShown is called twice so that an action running twice would show up as 2.
	 */
	int timing(boolean available, int state, boolean shown, boolean failed) {
		runs = 0;
		Helper helper = new Helper(available, state);
		assertEquals(available, helper.showAdThen(action));
		if(failed) helper.onAdFailed();
		if(shown) { helper.onAdShown(); helper.onAdShown(); }
		return runs;
	}

	@Test
	public void interstitialTiming() {
		// BEFORE_AD and WITH_AD run the action once, even though the ad is shown twice.
		assertEquals(1, timing(true, ActionTiming.BEFORE_AD, true, false));
		assertEquals(1, timing(true, ActionTiming.WITH_AD, true, false));
		// With no ad available, AFTER_AD_SHOWN runs the action at once.
		assertEquals(1, timing(false, ActionTiming.AFTER_AD_SHOWN, false, false));
		// AFTER_AD_SHOWN waits for onAdShown and ignores a failure, while AFTER_AD_OR_FAILURE runs
		// on the failure and does not run again when a show follows.
		assertEquals(0, timing(true, ActionTiming.AFTER_AD_SHOWN, false, false));
		assertEquals(1, timing(true, ActionTiming.AFTER_AD_SHOWN, true, false));
		assertEquals(0, timing(true, ActionTiming.AFTER_AD_SHOWN, false, true));
		assertEquals(1, timing(true, ActionTiming.AFTER_AD_SHOWN, true, true));
		assertEquals(1, timing(true, ActionTiming.AFTER_AD_OR_FAILURE, false, true));
		assertEquals(1, timing(true, ActionTiming.AFTER_AD_OR_FAILURE, true, true));
	}

	/**
	 * Lays out a recycler view of the given pixel width, then attaches the manager so it can fit
	 * its columns to that width.
	 */
	int spans(int width) {
		Context context = RuntimeEnvironment.getApplication();
		RecyclerView view = new RecyclerView(context);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 1);
		view.setLayoutManager(manager);
		view.layout(0, 0, width, 100);
		manager.onAttachedToWindow(view);
		return manager.getSpanCount();
	}

	@Test
	@Config(qualifiers = "w800dp-h600dp-mdpi")
	public void wideDisplayFitsColumns() {
		// At density 1 the base width is 360 px. 1080 px gives 3 spans and 400 px gives 1, as
		// whole multiples of 360.
		assertEquals(3, spans(1080));
		assertEquals(1, spans(400));
		RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), 1);
		view.setLayoutManager(manager);
		// Attached before any layout, the view has no width yet, so the manager keeps its one
		// span.
		manager.onAttachedToWindow(view);
		assertEquals(1, manager.getSpanCount());
		view.layout(0, 0, 720, 100);
		// A later layout to 720 px followed by a global layout pass refits the grid to 2 spans.
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(2, manager.getSpanCount());
		// Detaching and attaching again, twice over, must keep the fitted count at 2.
		for(int i = 0; i < 2; ++i) {
			manager.onDetachedFromWindow(view, null);
			manager.onAttachedToWindow(view);
		}
		assertEquals(2, manager.getSpanCount());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void narrowDisplayKeepsColumns() {
		// A 320 dp display at density 1 is 320 px, not wider than 360, so shouldFitColumns is
		// false and even a 1080 px view keeps one span.
		assertEquals(1, spans(1080));
	}

	@Test
	public void pausedAudioClearsPendingItem() {
		// The intent carries the Paused state name under an empty extra key.
		Intent intent = new Intent("").putExtra("", AudioPlayback.State.Paused.name());
		AudioItem item = AudioItem.CREATOR.createFromParcel(null);
		InterstitialHelperBase.pendingAudioItem = item;
		InterstitialHelperBase.audioPaused = false;
		// While audioPaused is false, a Paused broadcast leaves the pending item in place.
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(null, intent);
		assertSame(item, InterstitialHelperBase.pendingAudioItem);
		InterstitialHelperBase.audioPaused = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(null, intent);
		// Once audioPaused is true, the same broadcast clears the pending item and resets the
		// flag.
		assertNull(InterstitialHelperBase.pendingAudioItem);
		assertFalse(InterstitialHelperBase.audioPaused);
	}

	@Test
	public void unregisterAudioReceiverStopsBroadcasts() {
		final int[] received = {0};
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver() {
			public void onReceive(Context context, Intent intent) { received[0]++; }
		};
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		manager.registerReceiver(receiver, new IntentFilter("mivorio.test"));
		InterstitialHelperBase.localBroadcastManager = manager;
		InterstitialHelperBase.audioReceiver = receiver;
		// One broadcast is delivered before unregistering and none after, so the count must be
		// exactly 1.
		manager.sendBroadcast(new Intent("mivorio.test"));
		shadowOf(Looper.getMainLooper()).idle();
		InterstitialHelperBase.unregisterAudioReceiver();
		manager.sendBroadcast(new Intent("mivorio.test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received[0]);
		// Unregistering also clears the static receiver field.
		assertNull(InterstitialHelperBase.audioReceiver);
		InterstitialHelperBase.localBroadcastManager = null;
		// Unregistering again with no manager and no receiver must not throw.
		InterstitialHelperBase.unregisterAudioReceiver();
	}
}
