/*
 * Builds one viewer page from its arguments bundle. onCreateView fills in the title and caption,
 * sets the caption's visibility, and shows the photo from the ImageCache or leaves an
 * ImageLoadTask to set it. setCaptionVisible updates the argument first, so a later onCreateView
 * starts in the same state.
 */
package com.mivorio.dev795507.app917114;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, loaded through the ImageCache it is handed, with its
 * title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Not in the arguments because the bundle does not carry it. After the page is recreated this
	 * is null until onCreateView falls back to the app's cache.
	 */
	private ImageCache imageCache;
	/**
	 * Null until onCreateView runs, so setCaptionVisible only records the choice before then.
	 */
	private View captionPanel;

	/**
	 * Everything except the cache goes into the arguments, so the page's content survives the
	 * fragment being recreated from its saved state.
	 */
	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle arguments = new Bundle();
		arguments.putString("path", path);
		arguments.putString("title", title);
		arguments.putString("caption", caption);
		arguments.putBoolean("captionVisible", captionVisible);
		fragment.setArguments(arguments);
		fragment.imageCache = imageCache;
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle arguments = this.getArguments();
		// attachToRoot is false because the pager adds the page view itself.
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView)view.findViewById(R.id.title)).setText(arguments.getString("title"));
		((TextView)view.findViewById(R.id.caption)).setText(arguments.getString("caption"));
		this.captionPanel = view.findViewById(R.id.captionPanel);
		// Reads the argument that setCaptionVisible may have updated since the fragment was
		// created.
		this.captionPanel.setVisibility(arguments.getBoolean("captionVisible") ? View.VISIBLE : View.GONE);
		ImageView photo = view.findViewById(R.id.photo);
		// Registers the photo with the hosting activity, so a long press opens that activity's
		// context menu.
		this.getActivity().registerForContextMenu(photo);
		// A page restored by its pager was not handed a cache; the app's one serves it.
		if(this.imageCache == null) {
			this.imageCache = ImageCache.getInstance(this.getContext());
		}
		String path = arguments.getString("path");
		// The tag is set before the lookup so that ImageLoadTask's tag check matches this path
		// when the load finishes.
		photo.setTag(path);
		// A miss answers null and starts the task, which sets the image later. A hit is shown
		// right away.
		BitmapDrawable drawable = this.imageCache.get(path, new ImageLoadTask(photo, path));
		if(drawable != null) {
			photo.setImageDrawable(drawable);
		}
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is set.
	 */
	public void setCaptionVisible(final boolean visible, boolean animate) {
		// Stored first, even when there is no view yet, so that the next onCreateView shows the
		// latest choice.
		this.getArguments().putBoolean("captionVisible", visible);
		if(this.captionPanel == null) {
			return;
		}
		// Cancelling stops a running fade without its end action, so an earlier fade cannot hide
		// or show the panel after this call.
		this.captionPanel.animate().cancel();
		if(animate) {
			// The panel stays visible while it fades out so the fade can be seen. The end action
			// hides it only when the fade finishes.
			this.captionPanel.setVisibility(View.VISIBLE);
			// Showing fades from alpha 0 to 1, and hiding fades from 1 to 0.
			this.captionPanel.setAlpha(visible ? 0f : 1f);
			this.captionPanel.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
				public void run() {
					PhotoViewerFragment.this.captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			// Resets alpha, because a cancelled fade may have left it partly transparent.
			this.captionPanel.setAlpha(1f);
			this.captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
