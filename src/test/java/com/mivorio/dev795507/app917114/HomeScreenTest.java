/*
 * Robolectric tests of HomeActivity, each starting a fresh instance through start(), which builds
 * the activity, runs it to the resumed state and then drains the main looper. The tests read the
 * screen list's children to check titles and tap behaviour, drive the options menu to check
 * sharing, and take the activity through destroy to check that the list lets go of its adapter.
 * The last test reads Glide's configured decode format through reflection.
 */
package com.mivorio.dev795507.app917114;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	static ActivityController<HomeActivity> start() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// Runs the tasks queued on the main looper during setup, so work they carry is done before
		// any test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Also the README's start: prints what the home screen shows. */
	@Test
	public void listsScreensByTitle() {
		HomeActivity home = start().get();
		DetachingRecyclerView list = home.findViewById(R.id.recycler);
		assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
		System.out.println("Home screen: " + home.getTitle());
		StringBuilder titles = new StringBuilder();
		// Only children that have been laid out are counted. Each title is followed by '|', so two
		// rows give "Web Page|Gallery|" with a trailing bar.
		for(int i = 0; i < list.getChildCount(); i++) {
			CharSequence title = ((TextView)list.getChildAt(i)).getText();
			System.out.println("  " + title);
			titles.append(title).append('|');
		}
		assertEquals("Mivorio", home.getTitle().toString());
		assertEquals("Web Page|Gallery|", titles.toString());
		// activityIndex is still -1 right after start, before any row has been tapped.
		assertEquals(-1, home.activityIndex);
	}

	@Test
	public void tapOpensScreen() {
		HomeActivity home = start().get();
		DetachingRecyclerView list = home.findViewById(R.id.recycler);
		// The row at position 1 is Gallery in the order checked above, so the started intent has
		// to name Gallery191930.
		list.getChildAt(1).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Gallery191930.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void shareMenuSharesTheApp() {
		HomeActivity home = start().get();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.share)));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The shared text is the app title, a colon and a market link built from the running
		// package name.
		assertEquals("Mivorio: market://details?id=" + home.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
		// An item id the activity does not handle, here 99, makes onOptionsItemSelected return
		// false.
		assertFalse(home.onOptionsItemSelected(new RoboMenu(home).add(0, 99, 0, "other")));
	}

	@Test
	public void leavingDropsTheAdapter() {
		ActivityController<HomeActivity> controller = start();
		DetachingRecyclerView list = controller.get().findViewById(R.id.recycler);
		assertNotNull(list.getAdapter());
		// The list reference is kept past destroy, so the assertion below sees the adapter that
		// DetachingRecyclerView holds after teardown.
		controller.pause().stop().destroy();
		assertNull(list.getAdapter());
	}

	@Test
	public void glideDecodesArgb8888() throws Exception {
		Glide glide = Glide.get(RuntimeEnvironment.getApplication());
		// getDecodeFormat is not public, so it is looked up as a declared method and made
		// accessible before it is invoked on the instance from Glide.get.
		Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
		format.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(glide));
	}
}
