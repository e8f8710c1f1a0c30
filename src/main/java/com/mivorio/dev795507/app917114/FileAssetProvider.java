/*
 * Serves images bundled in the app's assets to other apps through content URIs whose path, minus
 * its leading slash, is the asset path. onCreate stores the AssetManager that openAssetFile,
 * openTypedAssetFile and query read from, so it must run before them. query opens the asset only
 * to learn its length and returns a one-row cursor of name, size, MIME type and data. Insert,
 * update and delete change nothing, and every URI is typed as JPEG.
 */
package com.mivorio.dev795507.app917114;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Null until onCreate runs.
	 */
	private AssetManager assetManager;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Assets are read-only here, so zero rows are reported as removed.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// JPEG is reported for every URI, whatever the asset's real extension.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		this.assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
	      String filename = uri.getPath().substring(1);
	      if (filename == null) {
	         throw new FileNotFoundException(unableToOpenMessage(uri));
	      }
	      try {
	    	  // openFd works only on assets stored uncompressed in the package; others throw
	    	  // IOException, which is reported to the caller as not found.
	    	  return this.assetManager.openFd(filename);
	      } catch (IOException fe) {
	         throw new FileNotFoundException(unableToOpenMessage(uri));
	      } 
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		// Not Implemented
		return null;
	}
	
	@Override
	public AssetFileDescriptor openTypedAssetFile (Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
	      // Same lookup as openAssetFile; the MIME filter and options play no part.
	      String filename = uri.getPath().substring(1);
	      if (filename == null) {
	         throw new FileNotFoundException(unableToOpenMessage(uri));
	      }
	      try {
	    	  return this.assetManager.openFd(filename);
	      } catch (IOException fe) {
	         throw new FileNotFoundException(unableToOpenMessage(uri));
	      } 
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String filename = uri.getPath().substring(1);
		// Stays zero when the asset can't be opened, and that also leaves the size column out.
		long size = 0;
		if (filename != null) {
			AssetFileDescriptor fd;
			try {
				fd = this.assetManager.openFd(filename);
				if (fd != null) {
					size = fd.getLength();
					// Only the length is needed, so the descriptor is closed at once.
					fd.close();
				}
			} catch (IOException e) {}
		}
	      
		// The size column is only reported when the asset size is known
		String[] resultColumns = size == 0 ? new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,  MediaStore.MediaColumns.DATA};
		
		MatrixCursor resultCursor = new MatrixCursor(resultColumns);
		// Both the display name and the data column hold the last path segment, a.jpg for
		// .../Gallery/a.jpg.
		resultCursor.addRow(size == 0 ? new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[] {uri.getLastPathSegment(), Long.valueOf(size),  "image/jpeg", uri.getLastPathSegment()});
		return resultCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	private static String unableToOpenMessage(Uri uri) {
		// Builds the error text from a string resource, with the URI filled in.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

}
