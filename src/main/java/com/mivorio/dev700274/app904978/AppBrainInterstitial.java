/*
 * Models an interstitial provider that never has an ad: loading does nothing, every check and show
 * attempt returns false, and the state is always unavailable; only the tag "appbrain" identifies
 * it.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;

public final class AppBrainInterstitial extends InterstitialHelperBase {

	@Override
	protected boolean canShow() {
			return false;
	}

	@Override
	protected void loadAd() { }

	@Override
	protected boolean isAdShowing() {
		return false;
	}

	@Override
	protected int getAdState() {
		return AdState.UNAVAILABLE;
	}

	@Override
	protected boolean isAdLoaded() {
		return false;
	}

	@Override
	protected boolean showInterstitial(Activity act) {
		return false;
	}

	@Override
	public String getTag() {
		return "appbrain";
	}
}
