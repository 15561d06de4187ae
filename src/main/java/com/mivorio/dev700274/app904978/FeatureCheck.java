package com.mivorio.dev700274.app904978;

/**
 * Feature switches of this build. The check blocks the wallpaper action when it is enabled; both
 * names give one answer.
 */
public final class FeatureCheck {

	/**
	 * This build offers the wallpaper action.
	 */
	private static final boolean WALLPAPER_BLOCKED = false;

	public static boolean isEnabled() {
		return WALLPAPER_BLOCKED;
	}

	public static boolean isWallpaperBlocked() {
		return isEnabled();
	}
}
