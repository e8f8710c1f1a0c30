/*
 * RecyclerView that, on leaving its window, swaps its adapter for null and recycles the views it
 * held, so once re-attached it shows nothing until an adapter is set again.
 */
package com.mivorio.dev795507.app917114;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.swapAdapter(null, true);
	}
}
