/*
 * Starts whatever activity the manifest marks as the launcher, gives thumbnails time to load, and
 * prints the title, the adapter's item count and how many cells show a drawable. It asserts
 * nothing.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start on Robolectric: the manifest's launcher activity; not in the test run. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage resolves the MAIN and LAUNCHER activity, so the package name
		// must match the manifest.
		Intent launch = GalleryTest.app().getPackageManager().getLaunchIntentForPackage("com.mivorio.dev700274.app904978");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// 50 rounds of 20 ms give background loads about a second, idling the main looper after
		// each round.
		for (int tries = 0; tries < 50; tries++) {
			Thread.sleep(20);
			GalleryTest.idle();
		}
		// Counts only attached children that already hold a drawable, so the result may be lower
		// than the item count.
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) shown++;
		}
		System.out.println("Title: " + activity.getTitle() + "\nPhotos in the grid: " + grid.getAdapter().getItemCount() + "\nThumbnails shown: " + shown);
	}
}
