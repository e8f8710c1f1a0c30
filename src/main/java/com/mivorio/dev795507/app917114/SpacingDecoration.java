package com.mivorio.dev795507.app917114;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid items: half the spacing on each side, so neighbours stand the whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public SpacingDecoration(Context context, float spacingDp) {
		// Converts dp to pixels, halves the result and truncates. For example, 8 dp at density 1.5
		// is 12 px, giving 6 px per side; 9 px would give 4 px, and neighbours would then stand 8
		// px apart.
		this.halfSpacing = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
	}

	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every side gets the same offset, so items at the grid's outer edges also get half the
		// spacing.
		outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
	}
}
