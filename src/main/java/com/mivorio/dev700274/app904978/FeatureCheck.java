/*
 * Both switches return false, and isWallpaperBlocked only forwards isEnabled, so the wallpaper
 * action is never blocked.
 */
package com.mivorio.dev700274.app904978;

/**
 * Feature switches of this build; both names block the wallpaper action, which this build offers.
 */
public final class FeatureCheck {

	public static boolean isEnabled() {
		return false;
	}

	public static boolean isWallpaperBlocked() {
		return isEnabled();
	}
}
