/*
 * Shows a grid of bundled photos and lets the user open one, share it or set it as wallpaper.
 * onCreate sizes square columns from the display and attaches PhotoAdapter, whose holders load
 * thumbnails through ImageCache, send taps to onItemClick and long-press menus to
 * onContextItemSelected. Sharing hands FileAssetProvider a content URI for the asset. Setting a
 * wallpaper needs write-storage permission, then copies the asset into a Pictures subfolder, finds
 * or adds its MediaStore row and opens a chooser, with WallpaperManager as a fallback. A receiver
 * registered in onCreate shows a success toast when a wallpaper change arrives while
 * wallpaperPending is set.
 */
package com.mivorio.dev795507.app917114;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery191930 extends MivorioActivity implements OnItemClickListener
{
	protected     RecyclerView    recyclerView;
    protected     RecyclerView.LayoutManager   layoutManager;
	PhotoAdapter adapter;
	int themeId = -1;
	/**
	 * Read by the view holders to decide whether the share menu entry appears.
	 */
	private static boolean shareEnabled = true;
	/**
	 * The wallpaper option is off whenever FeatureFlags reports it disabled. It is static so the view
	 * holders can read it.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Used here only to ask whether ads may be shown.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
	/**
	 * Position picked in the context menu, kept so onRequestPermissionsResult can set that
	 * wallpaper after the user grants permission.
	 */
	private int selectedPosition;
	private int pendingIndex = -1;
	/**
	 * Set just before a direct WallpaperManager call so the change broadcast toasts success only
	 * for this activity's own request; cleared by the receiver or on failure.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to 2 before asking for permission; onRequestPermissionsResult acts only on that code.
	 */
	int permissionRequestCode;
        /**
         * Registered for wallpaper change broadcasts in onCreate and unregistered in onDestroy.
         */
        private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri copyAssetToPictures(int index, boolean highResolution) {
		String assetPath = this.getAssetPath(index);
		if (assetPath != "") {
			Uri sourceUri = Uri.parse(assetPath);
			if (sourceUri != null) {	
				String fileName = sourceUri.getLastPathSegment();
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (highResolution) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				File destDir;
				// getExternalStoragePublicDirectory exists from API 8 on; older builds put
				// together the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Deku Art Wallpaper");
				} else {
					destDir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Deku Art Wallpaper");
				}
				// If the folder can't be made, opening the output file below throws and the method
				// returns null.
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				String destUriString = destDir.getAbsolutePath();
				if (destUriString != null) {
					destUriString = uniqueFileUri(destUriString, fileName, fileExt);
				}
				Uri destUri = null;
				File destfile = null;
				if (destUriString != null) {
					destUri = Uri.parse(destUriString);
					if (destUri != null) {
						destfile = new File(destUri.getPath());
					}
				}
				if (destfile != null) {
					try {
						// Opens the source through the asset descriptor, so the asset must be
						// stored uncompressed in the package.
						AssetFileDescriptor srcFd = getResources().getAssets()
								.openFd(assetPath);
						copyAssetToFile(srcFd, destfile);
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								destUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes a partly written copy so a broken file isn't left in the
						// gallery.
						destfile.delete();
						return null;
					}
				}
				return destUri;
			}
		}
		return null;
	}
        
	/**
	 * Maps a grid position to a full asset path from the photo file list; an index outside that
	 * array throws, and an empty entry yields an empty string that callers take as no photo.
	 */
	private String getAssetPath(int index) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery191930_photo_files);
		if (photoFiles[index] != "") {
			return "Gallery191930/gallery_917114_795507_191930/" + photoFiles[index];
		} else {
			return "";
		}
	}
	
	private static String uniqueFileUri(String destDir, String fileName, String fileExt) {
		String actualName = fileName + fileExt;
		String fileUri = "file://" + destDir + File.separator + actualName;
		File candidateFile = new File(destDir, actualName);
		int i = 0;
		while (candidateFile.exists())
		{
			i += 1;
			actualName = fileName + i + fileExt;
			fileUri = "file://" + destDir + File.separator + actualName;
			candidateFile = new File(destDir, actualName);
		}
		return fileUri;
	}

	/**
	 * Streams the asset in 8 KB chunks, logs and rethrows any failure, and closes both streams in
	 * the finally block so buffered output is written before the caller uses the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcFd, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int len = 0;
			in = new BufferedInputStream(srcFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
		    while ((len = in.read(buffer)) != -1) {
		        out.write(buffer, 0, len);
		    }
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Does nothing when the wallpaper option is off; both paths below show a toast when the image
	 * can't be set.
	 */
	private void setAsWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}
		String assetPath;
		// Before Gingerbread, unless the legacy fallback flag is on, the asset stream goes
		// straight to WallpaperManager; otherwise the copy-and-chooser path runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				&& !FallbackHelper.isLegacyWallpaperFallback()) {
			assetPath = getAssetPath(index);
			if (assetPath != "") {
				try (InputStream is = getResources().getAssets().open(assetPath)) {
					// Set before setStream so the change broadcast that follows is taken as this
					// request's success.
					wallpaperPending = true;
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(is);
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (wallpaperEnabled) {
			assetPath = getAssetPath(index);
			if (assetPath != "") {
				// wallpaperEnabled is true on this path, so the copy is named wallpaper with the
				// asset's extension.
				Uri destUri = copyAssetToPictures(index, wallpaperEnabled);
				if (destUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File destFile = new File(destUri.getPath());
				String absolutePath = destFile.getAbsolutePath();
				ContentResolver cr = getContentResolver();
				Uri wallpaperUri = null;
				// Looks up the copied file by its absolute path in the DATA column; when the scan
				// hasn't added it yet, the branch below adds the row itself.
				Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
						MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { absolutePath }, null);
				if (cursor != null && cursor.moveToFirst()) {
					int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				} else {
					// A row is added only when the copied file really exists on disk.
					if (destFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
						wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				// Without a MediaStore URI no chooser is offered and nothing more happens.
				if (wallpaperUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(wallpaperUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the image through the MediaStore URI.
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent attachChooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					// Starts the chooser in a new task.
					attachChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(attachChooserIntent);
					} catch (ActivityNotFoundException e) {
						// When no app handles the attach action, either a fallback screen is shown
						// or the asset is set directly through WallpaperManager.
						if (FallbackHelper.hasActivityFallback()) {
							FallbackHelper.showFallback(this);
						} else {
							if (assetPath != "") {
								try (InputStream is = getResources().getAssets().open(assetPath)) {
									wallpaperPending = true;
									WallpaperManager wm = WallpaperManager.getInstance(this);
									wm.setStream(is);
								} catch (IOException io) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
								} catch (NullPointerException n) {}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery191930_activity_title);
	}
	@Override
	protected final void applyContentLayout() {
		setContentView(R.layout.photo_index_main);
	}
	@Override
	protected final boolean checkAdsEnabled() {
		return activityHelper.isPromoAllowed(this, "none");
	}
   @Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so each create is matched by one destroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
    	// The theme is resolved only once per instance, while it is still unset.
    	if (this.themeId == -1) {
    		this.themeId = ThemeResolver.resolveTheme(this);
    	}
		setActivityTitle(R.string.Gallery191930_activity_title);
        recyclerView     = findViewById(R.id.recycler);
        if (recyclerView != null) {
	            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	            int desiredColumns = 3;
	            // Example: a 1080x1920 display gives min(360, 640) = 360, spanCount 1080/360 = 3
	            // and a final width of 1080/3 = 360; a 1920x1080 display gives 360, then 1920/360
	            // = 5.
	            columnWidth = Math.min(display.getWidth()/desiredColumns, display.getHeight()/desiredColumns);		   	
		   	spanCount = display.getWidth()/columnWidth;						    			
			// Rounds the column count up when the width doesn't divide evenly: 1920/360 = 5.33
			// makes 6 columns, so the next line narrows each to 320 and the row fills the screen.
			if (spanCount < (double) display.getWidth()/columnWidth) {
				spanCount = spanCount + 1;
			}
			columnWidth = display.getWidth()/spanCount;
            recyclerView.setHasFixedSize(true);            
            // layoutMode is 1 as set on its field, so the grid layout with spanCount columns is
            // used.
            switch (layoutMode)
            {
                case 0:
		    layoutManager = new LinearLayoutManager(this);
		    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
		    layoutManager = new LinearLayoutManager(this);
		    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing is added only between grid cells.
            if (layoutMode == 1) {
                SpacingDecoration decoration = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
	    }
            recyclerView.setAdapter(adapter);
        }
		// Also called from refreshAds so the content ad is shown again when ads are refreshed.
		AdManager.showContentAd(this, findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
    }



	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdManager.showContentAd(this, findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id the action, as set in
		// onCreateContextMenu.
		int index = item.getItemId();
		if (index != ListView.INVALID_POSITION)
		switch (item.getGroupId()) {
		default:
			return super.onContextItemSelected(item);
		// Group 1 is the wallpaper entry; when it is off the item is still taken as handled.
		case 1:
			if (wallpaperEnabled) {
				permissionRequestCode = 2;
				selectedPosition = index;
	   	        // Without write permission the request is made first, and setAsWallpaper runs
	   	        // later from onRequestPermissionsResult.
	   	        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	   	        	// When the system advises a rationale, a dialog explains it first; only OK
	   	        	// goes on to request the permission, with the same code.
	   	        	if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	   	        		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
					               	case DialogInterface.BUTTON_POSITIVE:
	   	    			    	           ActivityCompat.requestPermissions(Gallery191930.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					               	    break;
					               case DialogInterface.BUTTON_NEGATIVE:
					               	    break;
									default:
										break;
								}
							}};
    				    String requestMessage = getString(R.string.file_save_permission_request);
	   	        		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
	   	        	    builder.setMessage(requestMessage).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
	   	        	    return true;
	   	        	}
	   	        	ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	   	        	return true;
	   	        }
	      		// Permission is already granted, so the wallpaper is set at once.
	      		setAsWallpaper(index);
			}
			return true;
		// Group 3 is share; the item is taken as handled even when no intent could be built.
		case 3: 
			if (shareEnabled) {
				Intent shareIntent = getShareIntent(index);
				if (shareIntent != null) {
					startActivity(shareIntent);
					return true;
				}
			}
			return true;
		// Group 2 is taken as handled and does nothing.
		case 2: 
			return true; 
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Returns a chooser wrapping a JPEG send intent, or null when sharing is off or the asset path
	 * is empty.
	 */
	private Intent getShareIntent(int index) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String assetPath = getAssetPath(index);
			if (assetPath != "") {
				// The provider drops the leading slash of this URI's path and opens the rest as
				// the asset path.
				Uri contentUri = Uri.parse("content://com.mivorio.dev795507.app917114.provider.FileAssetProvider/" + assetPath);
				shareIntent.putExtra(Intent.EXTRA_STREAM,  contentUri);
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			} else {
				shareIntent = null;
			}
		}
		
		return shareIntent;
	}
	private int columnWidth = 0;
	private int spanCount = 0;
	private int layoutMode = 1;  // 0 = vertical 1 = grid
	
	@Override
	public final void onItemClick(int position) {
		// The content screen is looked up by name; if the class is absent, the tap is silently
		// ignored.
		String contentClass = "com.mivorio.dev795507.app917114.Gallery191930_Content";
		try {
			Class<?> clazz = Class.forName(contentClass);	//Check class availability
			Intent intent = new Intent(this, clazz);
			// CLEAR_TOP reuses a running content screen instead of stacking another one; the
			// tapped position goes in index_position.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException ex) {
		}
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Binds one square thumbnail per entry of the index file list.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private OnItemClickListener clickListener;
		private ImageCache imageCache = null ;
	    private final LayoutInflater inflater;
	    /**
	     * Thumbnails come from this index list while share and wallpaper use the photo list, both
	     * looked up by the same position.
	     */
	    int photoArrayRes = R.array.Gallery191930_photo_index_files;
	    Resources resources;
	    String[] photoPaths;
	    private int thumbSize;
     
	    public PhotoAdapter(Context context, int thumbSize, OnItemClickListener onClickListener) {
	        inflater = LayoutInflater.from(context);
	        imageCache = ImageCache.getInstance(context);
	        resources = context.getResources();
	        photoPaths = resources.getStringArray(photoArrayRes);
	        this.thumbSize = thumbSize;
	        this.clickListener =  onClickListener;
	    }
	    
	    @Override
	    public final int getItemCount() {
	        return photoPaths.length;
	    }

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;
			if (vh != null) {
				if (vh.thumbnail != null) {
			        // The tag marks which path the view is waiting for and is cleared when the
			        // cache returns a drawable right away; otherwise it stays set.
			        String path = "Gallery191930/gallery_917114_795507_191930/" + photoPaths[position];
		        	ImageLoadTask task = new ImageLoadTask(vh.thumbnail, path);
					vh.thumbnail.setTag(path);
					BitmapDrawable drawable = imageCache.get(path, task);
					if (drawable != null) {
			            vh.thumbnail.setImageDrawable(drawable);
						vh.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		    return new PhotoViewHolder(v, thumbSize, clickListener);
		}

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder 
        implements View.OnClickListener, View.OnCreateContextMenuListener {
    		ImageView thumbnail = null;
    		private OnItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, OnItemClickListener onClickListener) {
                super(itemView);
                this.clickListener = onClickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its options is on.
                if (wallpaperEnabled || shareEnabled) {
                	itemView.setOnCreateContextMenuListener(this);
                }
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Each thumbnail is a square of the column width worked out in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));											            		 
				}
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null)   {
                    // getAdapterPosition can be NO_POSITION (-1) while the list is changing; that
                    // value is passed on as is.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
     			menu.setHeaderTitle(R.string.photo_context_menu_title);
    			if (wallpaperEnabled) {
    				// Group 1 with the position as item id is what onContextItemSelected decodes.
    				menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
    			}
    			if (shareEnabled) {
    				menu.add(3, position, 0, R.string.photo_context_menu_share);
    			}
			}
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected final boolean isContentActivity() {
		return false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registration made in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        // Code 2 matches permissionRequestCode; on a grant the saved position is used, and on
	        // refusal nothing happens.
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {           
		      		setAsWallpaper(selectedPosition);
	            }
	            return;
	        }
	        default:
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
}
