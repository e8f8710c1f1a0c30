/*
 * Keeps one process-wide LruCache of decoded asset bitmaps. On a miss, get hands the work to an
 * ImageLoadTask, which decodes in the background and calls put, so later lookups for the same path
 * hit.
 */
package com.mivorio.dev795507.app917114;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of decoded images keyed by asset path, shared by the whole app.
 */
public final class ImageCache {
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static ImageCache instance;
	/**
	 * Package-private so ImageLoadTask can open assets and build drawables through it. It holds
	 * the application context, never a screen.
	 */
	final Context context;
	private final LruCache<String, BitmapDrawable> drawables;

	private ImageCache(Context context) {
		this.context = context;
		// The budget is one eighth of the maximum heap, in bytes, because sizeOf also counts
		// bytes. For example, a 256 MiB heap gives about 32 MiB of bitmaps before the least
		// recently used ones are evicted.
		this.drawables = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8)) {
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot build two caches. Any
	 * context works, since only its application context is kept.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if(instance == null) {
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Answers the cached drawable, or starts the task that loads it and answers null.
	 */
	public BitmapDrawable get(String path, ImageLoadTask task) {
		// Every miss starts the given task, so two views asking for the same uncached path both
		// start a load. The later put simply replaces the earlier one.
		BitmapDrawable drawable = this.drawables.get(path);
		if(drawable == null) {
			// The thread pool executor runs loads in parallel. The default serial executor would
			// make each image wait for all the ones before it.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return drawable;
	}

	/**
	 * Called from ImageLoadTask's background thread. LruCache synchronizes its own methods.
	 */
	void put(String path, BitmapDrawable drawable) {
		this.drawables.put(path, drawable);
	}
}
