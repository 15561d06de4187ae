package com.mivorio.dev700274.app904978;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	static ActivityController<Gallery188882_Content> viewerAt(int position) {
		Intent intent = new Intent().putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery188882_Content.class, intent).setup();
	}

	static View page(Gallery188882_Content viewer, int position) {
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	static int captionVisibility(Gallery188882_Content viewer, int position) {
		return page(viewer, position).findViewById(R.id.captionLayout).getVisibility();
	}

	@Test
	public void eachPageShowsItsPhotoTitleAndCaption() throws Exception {
		Gallery188882_Content viewer = viewerAt(1).get();

		assertEquals(1, viewer.pager.getCurrentItem());
		assertEquals(16, viewer.pager.getPageMargin());
		View page = page(viewer, 1);
		assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		ImageView photo = page.findViewById(R.id.photo);
		PhotoIndexTest.awaitDrawable(photo);
		assertNotNull(photo.getDrawable());
		assertNull(photo.getTag());

		viewer.pager.setCurrentItem(2, false);
		assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());

		Gallery188882_Content fromStart = Robolectric.buildActivity(Gallery188882_Content.class).setup().get();
		assertEquals(0, fromStart.pager.getCurrentItem());
		assertEquals("Red", ((TextView) page(fromStart, 0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() {
		ActivityController<Gallery188882_Content> controller = viewerAt(0);
		Gallery188882_Content viewer = controller.get();
		Menu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share).getIcon());

		assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
		viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
		assertEquals(View.GONE, captionVisibility(viewer, 0));
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		// A page made after the toggle, and scrolling onto it, keep the state.
		viewer.pager.setCurrentItem(2, false);
		viewer.onPageScrolled(1, 0.5f, 80);
		assertEquals(View.GONE, captionVisibility(viewer, 2));

		controller.recreate();
		viewer = controller.get();
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		assertEquals(View.GONE, captionVisibility(viewer, 2));

		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, captionVisibility(viewer, 2));
	}
}
