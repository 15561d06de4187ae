/*
 * Converts a dp spacing to pixels once and pads every cell by half of it on all sides, so adjacent
 * cells end up one full spacing apart.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid cells apart: each cell gets half the spacing on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		// The value is rounded after halving: 4 dp at density 1 gives 2 px a side, and 3 px halves
		// to 1.5, which rounds to 2.
		halfSpacing = Math.round(px / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
