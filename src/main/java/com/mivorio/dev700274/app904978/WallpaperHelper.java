/*
 * Gives fixed answers about how a photo is handed on for the wallpaper: the chooser is always
 * preferred and no alternative app is available. Each answer also has a second name that forwards
 * to it.
 */
package com.mivorio.dev700274.app904978;

import android.app.Activity;
import android.content.Intent;

/**
 * How the app hands a photo on for the wallpaper; each screen has its own name for each member.
 */
public final class WallpaperHelper {

	/** The ACTION_ATTACH_DATA chooser lets the user pick the app that sets the wallpaper. */
	public static boolean prefersChooser() {
		return true;
	}

	public static boolean hasSetStream() {
		return prefersChooser();
	}

	/** No alternative wallpaper app is bundled, so the screens set the stream themselves. */
	public static boolean hasAlternative() {
		return false;
	}

	public static boolean isAvailable() {
		return hasAlternative();
	}

	/** Opens the system's wallpaper picker. */
	public static void openAlternative(Activity activity) {
		// startActivity throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void request(Activity activity) {
		openAlternative(activity);
	}
}
