package com.mivorio.dev700274.app904978;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host, Robolectric: starts the launcher activity that the manifest names
 * and prints what its screen shows. Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		RecyclerView grid = activity.findViewById(R.id.recycler);
		int bound = 0;
		// The thumbnails are decoded on the loader's thread and delivered through the main looper.
		for (int tries = 0; tries < 100 && bound < grid.getChildCount(); tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			bound = 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
				if (thumbnail.getDrawable() != null) bound++;
			}
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
		System.out.println("Thumbnails shown: " + bound);
	}
}
