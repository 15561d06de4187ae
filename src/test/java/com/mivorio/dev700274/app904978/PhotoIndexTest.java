package com.mivorio.dev700274.app904978;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

	@After
	public void resetLimits() {
		TextureLimits.maxWidth = TextureLimits.maxHeight = 0;
		TextureLimits.maxBitmapWidth = TextureLimits.maxBitmapHeight = 0;
	}

	/** Lets the loader's thread decode and the main looper deliver, until the view shows a drawable. */
	static void awaitDrawable(ImageView view) throws InterruptedException {
		for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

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

	@Test
	public void thumbnailsLoadInTheBackgroundAndRebindFromTheCache() throws Exception {
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();
		RecyclerView grid = index.findViewById(R.id.recycler);

		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			awaitDrawable(thumbnail);
			Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			assertEquals(96, bitmap.getWidth());
			assertNull(thumbnail.getTag());
		}
		// Bitmaps are held softly; the pixel colours tell the three thumbnails apart.
		Bitmap first = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
		assertEquals(0xBE, (first.getPixel(48, 48) >> 16) & 0xFF, 3);

		// Binding a loaded path again is served at once.
		ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
		thumbnail.setImageDrawable(null);
		grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(1)), 1);
		assertNotNull(thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void aRecycledViewKeepsTheDrawableOfItsNewPath() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

		view.setTag("Gallery188882/gallery_0/thumb_2.jpg");
		new ImageLoadTask(view, "Gallery188882/gallery_0/thumb_1.jpg").onLoaded(drawable);
		assertNull(view.getDrawable());
		assertEquals("Gallery188882/gallery_0/thumb_2.jpg", view.getTag());

		new ImageLoadTask(view, "Gallery188882/gallery_0/thumb_2.jpg").onLoaded(drawable);
		assertEquals(drawable, view.getDrawable());
		assertNull(view.getTag());
	}

	@Test
	public void decodingSamplesByPowersOfTwoToFitTheLimits() throws Exception {
		String photo = "Gallery188882/gallery_0/photo_1.jpg";
		try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(photo)) {
			Bitmap whole = TextureLimits.decodeSampled(is, 480, 320);
			assertEquals(480, whole.getWidth());
		}
		try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(photo)) {
			Bitmap half = TextureLimits.decodeSampled(is, 479, 1000);
			assertEquals(240, half.getWidth());
			assertEquals(160, half.getHeight());
		}
	}

	@Test
	public void theLoaderTakesItsLimitsFromTheFirstHardwareDraw() throws Exception {
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();
		MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) ((android.view.ViewGroup) index.findViewById(android.R.id.content)).getChildAt(0);

		// A software canvas records nothing.
		root.onDraw(new Canvas());
		assertEquals(0, MaxTextureSize.get());

		root.onDraw(new Canvas() {
			@Override public boolean isHardwareAccelerated() { return true; }
			@Override public int getMaximumBitmapWidth() { return 100; }
			@Override public int getMaximumBitmapHeight() { return 200; }
		});
		assertEquals(100, MaxTextureSize.get());
		assertEquals(true, root.willNotDraw());

		ImageView view = new ImageView(index);
		String photo = "Gallery188882/gallery_0/photo_2.jpg";
		view.setTag(photo);
		AsyncDrawableLoader.create(index).load(photo, new ImageLoadTask(view, photo));
		awaitDrawable(view);
		assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertEquals(100, TextureLimits.getMaxHeight());
	}

	@Test
	public void aTapOpensTheViewerAtThatPhoto() {
		Gallery188882 index = Robolectric.buildActivity(Gallery188882.class).setup().get();
		RecyclerView grid = index.findViewById(R.id.recycler);

		grid.getChildAt(2).performClick();

		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery188882_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}
}
