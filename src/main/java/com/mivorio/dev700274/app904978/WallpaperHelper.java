package com.mivorio.dev700274.app904978;

import android.app.Activity;
import android.content.Intent;

/**
 * How the app hands a photo on for the wallpaper. Each question and the action have two names, one
 * for each screen.
 */
public final class WallpaperHelper {

	/**
	 * The ACTION_ATTACH_DATA chooser is preferred on every version: it lets the user pick the app
	 * that crops and sets the wallpaper.
	 */
	public static boolean prefersChooser() {
		return true;
	}

	public static boolean hasSetStream() {
		return prefersChooser();
	}

	/**
	 * Whether an alternative wallpaper app is bundled with this build to take the photo when no
	 * app takes ACTION_ATTACH_DATA. None is, so the screens set the stream themselves.
	 */
	public static boolean hasAlternative() {
		return false;
	}

	public static boolean isAvailable() {
		return hasAlternative();
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void openAlternative(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}

	public static void request(Activity activity) {
		openAlternative(activity);
	}

	private WallpaperHelper() {
	}
}
