/*
 * Shows the photos bundled as app assets in a swipeable pager, one PhotoViewerFragment per entry
 * of a string-array resource, and lets the user toggle captions, share the current photo or set it
 * as wallpaper. Asset paths come from that array plus a fixed asset folder. Sharing sends a
 * content URI for the asset to a chooser. Setting a wallpaper first checks the storage permission,
 * then either streams the asset to WallpaperManager or copies it into the public Pictures folder,
 * registers it in MediaStore and opens an attach-data chooser. The captionsVisible flag is shared
 * by the menus, the page callbacks, new fragments and the saved state.
 */
package com.mivorio.dev795507.app917114;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so every scroll and selection reapplies the
 * current caption state to the fragments involved.
 */
public class Gallery191930_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    int lastRequestedIndex = -1;
    /**
     * When true, onCreate jumps to the page given by the launching intent's "index_position"
     * extra.
     */
    private boolean showStartIndex = true;
    /**
     * Read once per instance when the activity is constructed; it gates the menu entries and every
     * path into setAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * An inner receiver, so it reads and clears this activity's wallpaperSetPending; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or when the
     * wallpaper-changed broadcast arrives, so the success toast only follows a change started
     * here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts from captionsEnabled; onCreate overwrites it from saved state when there is any.
     */
    private boolean captionsVisible = captionsEnabled;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Assigned in onCreate and handed to each fragment that getItem creates; it is null until
     * then.
     */
    private ImageCache imageCache = null;
    /**
     * Static, so all instances share one helper; only checkAdsEnabled uses it.
     */
    private static MivorioActivity.ActivityHelper sharedHelper = new MivorioActivity.ActivityHelper();

    private Uri exportPhotoToPictures(int position, boolean shouldScanFile)
    {
        File externalFile = null;
        String packagePath = getPhotoAssetPath(position);

        if (packagePath != "")
        {
            Uri internalUri = Uri.parse(packagePath);
            if (internalUri != null)
            {
                String fileExtension, fileNameWithoutExtension;
                String internalFileName = internalUri.getLastPathSegment();

                fileExtension = internalFileName.substring(internalFileName.lastIndexOf("."));
                fileNameWithoutExtension = internalFileName;

                // A wallpaper export keeps the asset's extension but replaces its base name with
                // "wallpaper".
                if (shouldScanFile)
                {
                    if (internalFileName != null && !"".equals(internalFileName))
                    {
                        int lastDot = internalFileName.lastIndexOf(".");
                        fileExtension = internalFileName.substring(lastDot);
                        fileNameWithoutExtension = "wallpaper";
                    }
                    else
                    {
                        fileNameWithoutExtension = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else
                {
                    // An empty file name falls back to "image.jpg".
                    if (internalFileName == null || "".equals(internalFileName))
                    {
                            fileNameWithoutExtension = "image";
                            fileExtension = ".jpg";
                    }
                }
                File dirPictures;

                 // getExternalStoragePublicDirectory exists only from API 8 (FROYO); older builds
                 // assemble the same Pictures path under the storage root by hand.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
          dirPictures = new File(
                  Environment.getExternalStoragePublicDirectory(
                          Environment.DIRECTORY_PICTURES),
                  File.separator + "Deku Art Wallpaper");
             }
             else
                {
                 dirPictures = new File(
                         Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                 File.separator + "Deku Art Wallpaper");
             }

                // Creates the folder, and any missing parents, on the first export.
                if (!dirPictures.exists()){
                 dirPictures.mkdirs();
                }

                String targetDirectory = dirPictures.getAbsolutePath();
                String externalPath = null;
                if (targetDirectory != null)
                    {
            externalPath = buildUniqueFileUri(
                    targetDirectory, fileNameWithoutExtension, fileExtension);
        }

                Uri externalUri = null;
                if (externalPath != null)
                {
                    // The string is parsed back so that getPath yields the absolute filesystem
                    // path for the File.
                    externalUri = Uri.parse(externalPath);
                    if (externalUri != null)
                    {
                        externalFile = new File(externalUri.getPath());
                    }
                }
                if (externalFile != null)
                {
                    try
                    {
                        Resources res = getResources();
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; for any other asset it throws an IOException, which the catch
                        // below handles.
                        AssetFileDescriptor afd = res.getAssets().openFd(packagePath);
                        copyAssetToFile(afd, externalFile);
                        // The scan broadcast lets the media provider index the new file, which the
                        // MediaStore lookup in setAsWallpaper relies on.
                        Intent scanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // The partial file is deleted so a broken copy is not left behind, and
                        // does not count as taken when the next unique name is chosen.
                        externalFile.delete();
                        return null;
                    }
                }
                return externalUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String path, String fileNameNoExtension, String extension)
    {
        int copyNumber = 0;
        String fileName = fileNameNoExtension + extension;
        File outFile = new File(path, fileName);
        while (outFile.exists())
        {
            fileName = fileNameNoExtension + ++copyNumber + extension;
            outFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * The bounds check matters because onPageScrolled passes position + 1, which equals getCount
     * on the last page. FragmentStatePagerAdapter.instantiateItem returns the fragment that
     * already exists for the position, or creates one through getItem.
     */
    private void applyCaptionsToFragment(int position, boolean show, boolean animate)
    {
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (pvf != null)
            {
                pvf.setCaptionVisible(show, animate);
            }
        }
    }

    /**
     * Streams the asset region in 8 KiB chunks into the target file, creating or truncating it.
     * Both streams are closed in finally, and any IOException is logged and rethrown to the
     * caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File targetFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            try
            {
                byte[] buffer = new byte[8 * 1024];
                int read;
                in = new BufferedInputStream(asset.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(targetFile));
                // read returns -1 at end of stream, and only the bytes actually read are written,
                // so the last short chunk is not padded.
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a chooser around an ACTION_SEND intent whose EXTRA_STREAM is a content URI for the
     * asset. It returns null when sharing is off or the position has no asset. The MIME type is
     * always image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int position)
    {
        if (!shareEnabled)
        {
            return null;
        }
        Intent share = null;

        if (shareEnabled)
        {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            String packagePath = getPhotoAssetPath(position);
            if (packagePath != "")
            {
                // The asset-relative path is appended to the provider authority as the URI path.
                Uri internalUri = Uri.parse("content://com.mivorio.dev795507.app917114.provider.FileAssetProvider/" + packagePath);
                share.putExtra(Intent.EXTRA_STREAM, internalUri);
            }
            else
            {
                share = null;
            }
        }

        if (share != null)
        {
            return Intent.createChooser(share, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Maps a pager index to the asset-relative path of its photo, or returns "" when the index is
     * outside the array. Callers compare with "" to detect that case. Example: index 2 with entry
     * "c.jpg" gives the fixed folder path followed by "/c.jpg".
     */
    private String getPhotoAssetPath(int position)
    {
        String packagePath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery191930_photo_files);
        if (position >= 0 && position < photoFiles.length)
        {
            if (photoFiles[position] != "")
            {
                packagePath = "Gallery191930/gallery_917114_795507_191930/" + photoFiles[position];
            }
        }
        return packagePath;
    }

    /**
     * Creates one PhotoViewerFragment per photo from the same resource arrays. It keeps a weak
     * reference per position so the caption toggle can reach live fragments without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. destroyItem clears the reference but leaves the entry in the
         * map, so lookups must handle a null referent.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final int getCount()
        {
            // The count follows the files array, and getItem indexes the titles and captions
            // arrays with the same position, so those need at least as many entries.
            return getResources().getStringArray(R.array.Gallery191930_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources res = getResources();
            if (res != null)
            {
                String[] files = res.getStringArray(R.array.Gallery191930_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery191930_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery191930_photo_captions);

                if (files != null && titles != null && captions != null)
                {
                    // Uses the same path format as getPhotoAssetPath. Each new fragment gets the
                    // current captionsVisible, so pages created after a toggle already match it.
                    String packagePath = "Gallery191930/" + "gallery_917114_795507_191930" + "/" + files[position];
                    return PhotoViewerFragment.newInstance(packagePath, titles[position], captions[position], captionsVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null)
            {
                PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                // The previous weak reference for this position is cleared before it is replaced,
                // so it can never be read again.
                WeakReference<Fragment> prev = fragmentRefs.get(position);
                if (prev != null)
                {
                    prev.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // The weak reference is dropped once the base class has removed the fragment, so the
            // caption loop skips that page.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> prev = fragmentRefs.get(position);
            if (prev != null)
            {
                prev.clear();
            }
        }
    }

    /**
     * Uses one of three routes. Before API 9 (GINGERBREAD), unless the legacy fallback flag is
     * set, the asset is streamed straight to WallpaperManager. Otherwise the photo is exported to
     * Pictures, matched to or inserted into MediaStore, and offered through an ACTION_ATTACH_DATA
     * chooser. If no activity handles that chooser, FallbackHelper is shown, or the code falls
     * back to streaming the asset directly.
     */
    private void setAsWallpaper(final int position)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackHelper.isLegacyWallpaperFallback())
        {
            final String packagePath = getPhotoAssetPath(position);
            if (packagePath != "")
            {
                // try-with-resources closes the asset stream once setStream returns or throws.
                try (InputStream is = getResources().getAssets().open(packagePath))
                {
                    // Set before setStream so the wallpaper-changed broadcast that follows finds
                    // it true; the catch clears it so a later unrelated change shows no success
                    // toast.
                    wallpaperSetPending = true;

                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    wpm.setStream(is);
                }
                catch (IOException e)
                {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled)
        {
            final String packagePath = getPhotoAssetPath(position);
            if (packagePath != "")
            {
                Uri wallpaperUri = null;

                // wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus the
                // asset's extension.
                Uri exportedUri = exportPhotoToPictures(position, wallpaperEnabled);
                if (exportedUri == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File exportedFile = new File(exportedUri.getPath());
                String exportedFilePath = exportedFile.getAbsolutePath();
                // Looks for a MediaStore row whose DATA column equals the exported file's absolute
                // path, in case the scanner has already indexed it.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{exportedFilePath}, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    int id = cursor.getInt(
                            cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // Example: row id 42 gives the external images content URI with "/42"
                    // appended.
                    wallpaperUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (exportedFile.exists())
                {
                    // With no row yet, one is inserted holding only the file path, so a content
                    // URI exists before the scanner catches up.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, exportedFilePath);

                    wallpaperUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed after either branch, once it is no longer needed.
                if (cursor != null)
                {
                    cursor.close();
                }
                if (wallpaperUri != null)
                {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(wallpaperUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore URI, and NEW_TASK on
                    // the chooser launches it as a separate task.
                    attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Reached when no installed activity handles the chooser.
                        if (FallbackHelper.hasActivityFallback())
                        {
                            FallbackHelper.showFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (packagePath != "")
                                {
                                    try (InputStream is = getResources().getAssets().open(packagePath))
                                    {
                                        // Same pending flag as the direct path, so the receiver
                                        // toasts once the stream is applied.
                                        wallpaperSetPending = true;

                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(is);
                                    }
                                    catch (IOException e1)
                                    {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException e2)
                            {
                                //do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the success toast only for a wallpaper change that this activity started, then clears
     * the flag so later changes stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Holds the request code that the rationale dialog's OK button passes to requestPermissions.
     */
    private int permissionRequestCode;

    /**
     * When WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
     * Otherwise it requests the permission, first explaining why in a dialog when the platform
     * asks for a rationale. The answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper()
    {
        permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the positive button is handled; Cancel dismisses the dialog and
                        // makes no request.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery191930_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        else
        {
            // Uses the page showing now, not a position passed in.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array means the request was interrupted; only a grant goes on,
                // and a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The order matters: the caption state is restored before the adapter exists, so the first
     * fragments get the right value, and the adapter is attached before setCurrentItem jumps to
     * the start page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery191930_activity_title);

        // Defaults to true when the key is missing from the bundle.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabled;

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration here pairs with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangedReceiver, wallpaperFilter);


        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at density 2.0 that is 32 px.
        final int pageSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        pager.setPageMargin(pageSpacing);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (showStartIndex)
        {
            Bundle bundle = getIntent().getExtras();
            int index = -1;
            if (bundle != null)
            {
                // -1 means the extra is absent, and the pager stays on page 0; false jumps to the
                // page without a scroll animation.
                index = bundle.getInt("index_position", -1);
            }
            if (index != -1)
            {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdManager.showContentAd(this, adLayout, AdConstants.AdPlacement.CONTENT);
    }

    /**
     * Distinguishes this permission result from the ones forwarded to super.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Context-menu entries are dispatched by group id; both item ids are 0, so the item id cannot
     * tell them apart.
     */
    private static final int MENU_GROUP_WALLPAPER = 1;
    private static final int MENU_GROUP_SHARE = 3;
    private static final int MENU_ITEM_SET_AS_WALLPAPER = 0;
    private static final int MENU_ITEM_SHARE = 0;

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Acts on the page showing now, whatever view opened the context menu.
        int position = pager.getCurrentItem();
        if (position != -1)
        {
            switch (item.getGroupId())
            {
                case MENU_GROUP_WALLPAPER:
                    if (wallpaperEnabled)
                    {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                // Group 2 is consumed without action and reports the item as handled.
                case 2:
                    break;
                case MENU_GROUP_SHARE:
                    if (shareEnabled)
                    {
                        Intent intent = createShareIntent(position);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe both this page and the next are on screen, so both get the caption state
        // without animation.
        applyCaptionsToFragment(position, captionsVisible, false);
        applyCaptionsToFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.pageState = null;
        // A newly selected page is brought in line with the current caption state.
        applyCaptionsToFragment(position, captionsVisible, false);
    }

    /**
     * Inflates the option menu, removes the entries for disabled features, and adds Share at
     * runtime as an always-visible action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null)
            {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.captions:
                // The current page animates the change; other live pages switch at once in the
                // loop below.
                captionsVisible = !captionsVisible;
                int current = pager.getCurrentItem();
                applyCaptionsToFragment(current, captionsVisible, true);
                // Only fragments that are still alive are updated; new ones pick up the state on creation.
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    // A missing entry (page never created) or a null referent (page destroyed)
                    // both leave fragment null, and that page is skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null)
                    {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                    if (i != current && pvf != null)
                    {
                        pvf.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                // The share chooser is built for the page showing now.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads the same key as onCreate, defaulting to true, before the base class restores the
        // view state.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The context menu only offers the actions whose feature flags are on.
        if (wallpaperEnabled)
        {
            menu.add(MENU_GROUP_WALLPAPER, MENU_ITEM_SET_AS_WALLPAPER, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(MENU_GROUP_SHARE, MENU_ITEM_SHARE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * Swaps each unpinned detail theme for its pinned counterpart and passes any other theme
     * through unchanged.
     */
    @Override
    protected int getThemeStyle()
    {
        int themeStyle = super.getThemeStyle();
        if(themeStyle==R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            themeStyle=R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
       else if(themeStyle==R.style.DetailOverrides_UnpinnedNoImage){
            themeStyle=R.style.DetailOverrides_PinnedNoImage;
        }
        return themeStyle;
    }

    @Override
    protected final boolean checkAdsEnabled()
    {
        // Whether ads are shown is decided by the shared static helper.
        return sharedHelper.isPromoAllowed(this, "none");
    }

    @Override
    protected boolean isContentActivity()
    {
        return true;
    }

    @Override
    protected final void applyContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery191930_activity_title);
    }

    @Override
    public final String[] getActivityClasses()
    {
        // The activity class names are read from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void refreshAds()
    {
        // Requests the content ad again in the same layout and placement that onCreate uses.
        super.refreshAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdManager.showContentAd(this, adLayout, AdConstants.AdPlacement.CONTENT);
    }
}
