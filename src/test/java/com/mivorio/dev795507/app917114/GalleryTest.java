/*
 * Robolectric tests for the gallery screen and the file provider. They open the screen, tap and
 * long-press its grid, drive the context menu and permission results, and query photos through the
 * content resolver. Some tests register a media store double, and the cached images are shared
 * between tests through ImageCache's process-wide instance.
 */
package com.mivorio.dev795507.app917114;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Asset path prefix of the photos the gallery lists.
	 */
	static final String PHOTOS = "Gallery191930/gallery_917114_795507_191930/";
	/**
	 * Content URI prefix under which the provider serves asset paths.
	 */
	static final String PROVIDER = "content://com.mivorio.dev795507.app917114.provider.FileAssetProvider/";

	/**
	 * Idling the main looper runs work posted during setup, such as layout and image loads that
	 * have already finished.
	 */
	static Gallery191930 open() {
		Gallery191930 gallery = Robolectric.buildActivity(Gallery191930.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	static ImageView thumbnail(Gallery191930 gallery, int position) {
		// Takes the child at the position as laid out, so it assumes all rows are on screen.
		return (ImageView)gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
	}

	static void waitForImage(ImageView view) throws InterruptedException {
		// Polls for up to 500 × 10 ms, five seconds. Each idle lets a finished ImageLoadTask
		// deliver its onPostExecute on the main thread.
		for(int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void gridShowsThumbnails() throws Exception {
		Gallery191930 gallery = open();
		RecyclerView grid = gallery.recyclerView;
		// Three photos give three rows, laid out on four spans with SpacingDecoration as the first
		// decoration.
		assertEquals(3, grid.getChildCount());
		assertEquals(4, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
		assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);
		ImageView first = thumbnail(gallery, 0);
		// The layout sizes the thumbnail view to 80 px, while the decoded bitmap is 120 px wide.
		// The view scales the image; the bitmap is not resized.
		assertEquals(80, first.getLayoutParams().width);
		waitForImage(first);
		assertEquals(120, ((BitmapDrawable)first.getDrawable()).getBitmap().getWidth());
		// A second screen finds the first photo in the shared ImageCache, so its drawable is there
		// right away and its tag stays null.
		ImageView cached = thumbnail(open(), 0);
		assertNotNull(cached.getDrawable());
		assertNull(cached.getTag());
	}

	@Test
	public void tapOpensViewer() {
		Gallery191930 gallery = open();
		// Clicking the second row starts the content screen with index_position 1.
		gallery.recyclerView.getChildAt(1).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery191930_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressSharesPhoto() {
		Gallery191930 gallery = open();
		// The long press must be consumed and must open a context menu dialog titled Photo, with
		// wallpaper first and share second.
		assertTrue(gallery.recyclerView.getChildAt(1).performLongClick());
		android.app.AlertDialog menu = (android.app.AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
		assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		// The item with group 3 and id 1 is the Share choice. Selecting it must answer true and
		// start a chooser.
		assertTrue(gallery.onContextItemSelected(new RoboMenu(gallery).add(3, 1, 0, "Share")));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// The shared photo of the second row is green.jpg, sent as a provider URI rather than a
		// file path.
		assertEquals(Uri.parse(PROVIDER + PHOTOS + "green.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * The storage permission that the wallpaper copy asks for.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** The device's media store as the app's target SDK has it: it takes rows by file path. */
	public static class MediaStoreDouble extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers an empty cursor with the requested columns, so no existing row is ever found.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return new MatrixCursor(columns); }
		/**
		 * Every insert answers row id 7, which is why the attach intent below ends in /7.
		 */
		public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static void grantStorage() {
		// Registers the double under the media store authority, then grants the write permission
		// that the copy checks for.
		Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
	}

	static File wallpaper(String name) {
		// Location the tests expect the copied wallpaper to be written to.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Deku Art Wallpaper/" + name);
	}

	@Test
	public void setAsWallpaperAsksThenCopiesAndOffersPhoto() {
		Gallery191930 gallery = open();
		// The Set item with id 2 makes the gallery request the permission with request code 2.
		assertTrue(gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 2, 0, "Set")));
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Discards whatever the request itself started, so the next check sees only what comes
		// after the result.
		shadowOf(gallery).getNextStartedActivity();
		// -1 is PERMISSION_DENIED. A denial must start nothing and write no file.
		gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{-1});
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(wallpaper("wallpaper.jpg").exists());
		grantStorage();
		// 0 is PERMISSION_GRANTED. The asset is copied in full, 1187 bytes, and a chooser titled
		// Set as wraps an ATTACH_DATA intent for the inserted media row.
		gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{0});
		assertEquals(1187, wallpaper("wallpaper.jpg").length());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://media/external/images/media/7", attach.getDataString());
		// Setting the wallpaper again while wallpaper.jpg exists must write wallpaper1.jpg instead
		// of replacing the first file.
		gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 0, 0, "Set"));
		assertTrue(wallpaper("wallpaper1.jpg").exists());
	}

	@Test
	public void rationaleDialogAsksOnlyOnPositive() {
		Gallery191930 gallery = open();
		// With a rationale due, selecting Set shows a dialog first.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 0, 0, "Set"));
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button must not request the permission at all.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 0, 0, "Set"));
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button requests exactly the storage permission.
		assertEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void noAppForPhotoOpensWallpaperPicker() {
		Gallery191930 gallery = open();
		grantStorage();
		ComponentName picker = new ComponentName("picker", "picker.Picker");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, filter);
		// With activity checking on, starting an intent that nothing resolves throws. Only the
		// picker registered here handles ACTION_SET_WALLPAPER, so the gallery must end up starting
		// that action, the same one FallbackHelper.showFallback starts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		gallery.onContextItemSelected(new RoboMenu(gallery).add(1, 0, 0, "Set"));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void wallpaperChangeToastsOnlyWhilePending() throws Exception {
		Gallery191930 gallery = open();
		// Reflection sets the private wallpaperPending flag, which the test cannot reach any other
		// way.
		Field pending = Gallery191930.class.getDeclaredField("wallpaperPending");
		pending.setAccessible(true);
		pending.set(gallery, true);
		// Two change broadcasts give only one toast, so the first one clears the pending flag.
		for(int i = 0; i < 2; i++) {
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void providerServesPhotos() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri photo = Uri.parse(PROVIDER + PHOTOS + "blue.jpg");
		// The provider reports the type by the .jpg name, answers a one-row cursor with name and
		// size, and gives descriptors of the full 1187-byte length for both plain and typed opens.
		assertEquals("image/jpeg", resolver.getType(photo));
		Cursor row = resolver.query(photo, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("blue.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(1187, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		try(AssetFileDescriptor fd = resolver.openAssetFileDescriptor(photo, "r")) {
			assertEquals(1187, fd.getLength());
		}
		try(AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(photo, "image/*", null)) {
			assertEquals(1187, fd.getLength());
		}
	}

	@Test
	public void providerMissingPhoto() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri missing = Uri.parse(PROVIDER + PHOTOS + "none.jpg");
		Cursor row = resolver.query(missing, null, null, null, null);
		// For a missing photo the row has no SIZE column but still carries the display name.
		assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
		assertTrue(row.moveToFirst());
		assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			// Opening a missing photo throws FileNotFoundException, and its message names the URI.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
	}
}
