/*
 * Hides every banner area it is handed. loadBanner only passes the content placement on to
 * setupBanner, which ignores both the activity and the placement.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/** Stand-in for the app's ad glue: no ad network is built in, so banner areas are hidden. */
public final class AdHelper {

	public static void loadBanner(Activity activity, LinearLayout adLayout) {
		setupBanner(activity, adLayout, AdSettings.Placement.CONTENT);
	}

	public static void setupBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
		// A null layout is skipped, so a screen without a banner area can still call this.
		if (adLayout != null) adLayout.setVisibility(View.GONE);
	}

	public static void onInterstitialFinished() {
	}
}
