package com.mivorio.dev700274.app904978;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	@Test
	public void launcherShowsTitledGridOfThumbnailsWithBannerHidden() {
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();

		assertEquals("Photo Gallery", index.getTitle().toString());
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertEquals(3, grid.getAdapter().getItemCount());
		assertEquals(3, grid.getChildCount());
		// 320 by 470 px at mdpi: 320 / 106 leaves a remainder, so four columns of 80 px, with 2 px
		// (4 dp halved) on each side of a cell.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		View cell = grid.getChildAt(0);
		assertEquals(80, cell.findViewById(R.id.thumbnail).getLayoutParams().width);
		Rect offsets = new Rect();
		grid.getItemDecorationAt(0).getItemOffsets(offsets, cell, grid, new RecyclerView.State());
		assertEquals(new Rect(2, 2, 2, 2), offsets);
		assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals(0, PhotoIndexer.indexFor(index));
	}
}
