/*
 * Grid layout manager that may raise its column count so that columns stay near a target width.
 * setSpanCount stores the caller's count as the base, while fitted counts go only to the
 * superclass, so every recalculation starts from that same base. On attach it holds the
 * RecyclerView weakly and applies a fitted count. While the view has no width yet, it waits for a
 * one-shot layout listener to run the calculation.
 */
package com.mivorio.dev795507.app917114;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	protected int spanCount;
	/**
	 * Weak so the manager never keeps a detached view alive; detach resets it to an empty
	 * reference, after which calculateSpanCount returns the base unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	protected final int calculateSpanCount(int defaultSpanCount) {
		RecyclerView recyclerView = this.recyclerViewRef.get();
		if(recyclerView == null) {
			return defaultSpanCount;
		} else if(recyclerView.getWidth() == 0) {
			// Not laid out yet; recalculate once the width is known.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnGridLayoutManager.SpanCountListener(recyclerView));
			return defaultSpanCount;
		} else {
			Context context = recyclerView.getContext();
			if(ScreenUtils.shouldFitColumns(context)) {
				int w = recyclerView.getWidth();
				// The target column width is the base width split over the default count; e.g. a
				// base width of 720 with a default of 2 gives 360.
				int targetColumnWidthPixels = ScreenUtils.getBaseWidth(context) / defaultSpanCount;
				// Tries at most nine counts, from the default to the default plus 8, and stops
				// early once the column-width error starts growing.
				int bestDelta = Integer.MAX_VALUE;
				int bestSpanCount = defaultSpanCount;
				int prevDelta = Integer.MAX_VALUE;

				// Pick the span count whose column width is closest to the target width.
				for(int i = 0; i < 9; ++i) {
					int newSpanCount = defaultSpanCount + i;
					// Worked case: width 1080, target 360, default 2. Count 2 gives 540 (off by
					// 180), 3 gives 360 (off by 0, best), and 4 gives 270 (off by 90, larger than
					// before), so the loop breaks and 3 is returned.
					int delta = Math.abs(w / newSpanCount - targetColumnWidthPixels);
					if(delta < bestDelta) {
						bestDelta = delta;
						bestSpanCount = newSpanCount;
					} else if(delta > prevDelta) {
						break;
					}

					prevDelta = delta;
				}

				return bestSpanCount;
			} else {
				return defaultSpanCount;
			}
		}
	}

	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		this.recyclerViewRef = new WeakReference<>(view);
		// Applied through super so that the base in spanCount is kept for later recalculations.
		super.setSpanCount(this.calculateSpanCount(this.spanCount));
	}

	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		this.recyclerViewRef = new WeakReference<>(null);
	}

	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	/**
	 * One-shot: it removes itself before recalculating. Like onAttachedToWindow, it leaves spanCount,
	 * the base count, as it was.
	 */
	protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		public final void onGlobalLayout() {
			RecyclerView view = this.recyclerView;
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
		}
	}
}
