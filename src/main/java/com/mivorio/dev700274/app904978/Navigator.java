/*
 * Wraps startActivity in a Runnable handed to one shared NoOpInterstitial. GalleryTest checks that
 * this helper runs its action at once.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens behind an interstitial that shows no ad, so they start at once.
 */
public final class Navigator {

	private static final InterstitialHelperBase interstitial = new NoOpInterstitial();

	public static void launch(final Activity activity, final Intent intent) {
		interstitial.showThen(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
