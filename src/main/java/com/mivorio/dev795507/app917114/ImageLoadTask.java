/*
 * Loads one asset for one view. ImageCache.get executes it with itself as the only parameter, and
 * doInBackground decodes the asset and stores the result in that cache.
 */
package com.mivorio.dev795507.app917114;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it and sets it on its view while the view's tag
 * still names that asset.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
	/**
	 * Its tag is compared with path when the load finishes, so the caller must set the tag before
	 * starting the task.
	 */
	private final ImageView imageView;
	private final String path;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	/**
	 * Reads only cache[0], the single cache that ImageCache.get passes in.
	 */
	protected BitmapDrawable doInBackground(ImageCache... cache) {
		// try-with-resources closes the asset stream on every path, including a failed decode.
		try(InputStream in = cache[0].context.getAssets().open(this.path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream answers null for data it cannot decode. Nothing is cached then, and the
			// view keeps what it shows.
			if(bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(cache[0].context.getResources(), bitmap);
			// Caching happens here, not in onPostExecute, so the image is stored even when its
			// view has since moved on to another path.
			cache[0].put(this.path, drawable);
			return drawable;
		} catch (IOException e) {
			// A missing or unreadable asset is treated like undecodable data: no cache entry and
			// no image.
			return null;
		}
	}

	protected void onPostExecute(BitmapDrawable drawable) {
		// A recycled view now tagged with another path keeps its newer content. A null tag never
		// equals the path, so an untagged view is never set.
		if(drawable != null && this.path.equals(this.imageView.getTag())) {
			this.imageView.setImageDrawable(drawable);
		}
	}
}
