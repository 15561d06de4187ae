/*
 * Implements every interstitial hook as inactive: loadAd does nothing, canShow, isAdLoaded,
 * isAdShowing and showInterstitial return false, and getAdState reports unavailable, so callers
 * never see an ad.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;

public final class NoOpInterstitial extends InterstitialHelperBase {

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
    protected boolean canShow() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean isAdShowing() {
        return false;
    }
}
