/*
 * Robolectric tests of Gallery191930_Content, a pager of photo pages. open(index) passes the index
 * in the "index_position" extra, sets the activity up and drains the main looper. page() and
 * captions() reach a page's fragment view through pagerAdapter.fragmentRefs, so they only work for
 * positions whose fragment the pager currently holds. The tests cover the starting position, the
 * caption toggle and how it lasts across recreation, share and wallpaper actions with the storage
 * permission, and the long-press menu. Image waiting, the permission grant and wallpaper files
 * come from GalleryTest helpers.
 */
package com.mivorio.dev795507.app917114;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	static ActivityController<Gallery191930_Content> open(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery191930_Content.class);
		// A negative index leaves the extra out, and the viewer then opens at item 0, as the first
		// test shows.
		if(index >= 0) intent.putExtra("index_position", index);
		ActivityController<Gallery191930_Content> controller = Robolectric.buildActivity(Gallery191930_Content.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static View page(Gallery191930_Content viewer, int position) {
		// Throws when no live fragment is stored for position. Tests therefore only ask for the
		// current page and its neighbours: opening at 0 gives pages 0 and 1, and opening at 2
		// gives pages 1 and 2.
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	static int captions(Gallery191930_Content viewer, int position) {
		return page(viewer, position).findViewById(R.id.captionPanel).getVisibility();
	}

	@Test
	public void opensAtIndexShowingPhotoTitleAndCaption() throws Exception {
		Gallery191930_Content viewer = open(2).get();
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals(3, viewer.pagerAdapter.getCount());
		assertEquals(16, viewer.pager.getPageMargin());
		View page = page(viewer, 2);
		assertEquals("Blue", ((TextView)page.findViewById(R.id.title)).getText().toString());
		assertEquals("A blue placeholder photo", ((TextView)page.findViewById(R.id.caption)).getText().toString());
		ImageView photo = page.findViewById(R.id.photo);
		// Glide loads off the main thread, so the bitmap width is only read after waitForImage
		// sees a drawable.
		GalleryTest.waitForImage(photo);
		assertEquals(480, ((BitmapDrawable)photo.getDrawable()).getBitmap().getWidth());
		assertEquals(0, open(-1).get().pager.getCurrentItem());
		assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeStyle());
	}

	@Test
	public void captionsToggleAndSurviveRecreation() {
		ActivityController<Gallery191930_Content> controller = open(0);
		Gallery191930_Content viewer = controller.get();
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		// After the toggle, the neighbour page hides its captions at once, but the current page's
		// panel stays visible until the looper clock is moved on by a second.
		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.captions)));
		assertEquals(View.GONE, captions(viewer, 1));
		assertEquals(View.VISIBLE, captions(viewer, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, captions(viewer, 0));
		// Page 1's panel is forced back to visible so the test can show that selecting the page
		// applies the hidden state again. Page 2, the new neighbour, comes up hidden as well.
		viewer.pagerAdapter.fragmentRefs.get(1).get().getView().findViewById(R.id.captionPanel).setVisibility(View.VISIBLE);
		viewer.pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captions(viewer, 1));
		assertEquals(View.GONE, captions(viewer, 2));
		// recreate saves state and rebuilds the activity, and captions on the current page are
		// still hidden afterwards.
		viewer = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captions(viewer, viewer.pager.getCurrentItem()));
	}

	/**
	 * Content URI for the photo at index 1, served through FileAssetProvider, which is the one
	 * opened in shareAndWallpaperActOnCurrentPhoto.
	 */
	static final String PHOTO = "content://com.mivorio.dev795507.app917114.provider.FileAssetProvider/Gallery191930/gallery_917114_795507_191930/green.jpg";

	@Test
	public void shareAndWallpaperActOnCurrentPhoto() {
		Gallery191930_Content viewer = open(1).get();
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.share)));
		// Context item group 3 shares. Together with the menu share, this starts two choosers
		// whose inner intent carries the photo URI as a JPEG stream, and the loop reads them in
		// order.
		assertTrue(viewer.onContextItemSelected(new RoboMenu(viewer).add(3, 0, 0, "Share")));
		for(int i = 0; i < 2; i++) {
			Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/jpeg", send.getType());
			assertEquals(Uri.parse(PHOTO), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper)));
		// Without storage permission, set-as-wallpaper requests it with code 2. The intent started
		// alongside is discarded so that the loop below sees only the attach choosers.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		shadowOf(viewer).getNextStartedActivity();
		GalleryTest.grantStorage();
		// Result 0 is PackageManager.PERMISSION_GRANTED, so the pending wallpaper action can go
		// ahead.
		viewer.onRequestPermissionsResult(2, new String[]{GalleryTest.WRITE}, new int[]{0});
		assertTrue(viewer.onContextItemSelected(new RoboMenu(viewer).add(1, 0, 0, "Set")));
		// Two ACTION_ATTACH_DATA choosers are expected, one for the granted request and one for
		// the context item in group 1.
		for(int i = 0; i < 2; i++) {
			Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		}
		// After these actions the wallpaper file GalleryTest finds as wallpaper1.jpg has to be
		// 1187 bytes long.
		assertEquals(1187, GalleryTest.wallpaper("wallpaper1.jpg").length());
	}

	@Test
	public void longPressOnPhotoOpensContextMenu() {
		Gallery191930_Content viewer = open(0).get();
		// A long press on the photo is consumed and opens an AlertDialog titled "Photo" that lists
		// two actions.
		assertTrue(page(viewer, 0).findViewById(R.id.photo).performLongClick());
		android.app.AlertDialog menu = (android.app.AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		assertEquals(2, menu.getListView().getAdapter().getCount());
	}
}
