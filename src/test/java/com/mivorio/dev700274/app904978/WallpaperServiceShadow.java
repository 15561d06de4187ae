package com.mivorio.dev700274.app904978;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system's wallpaper service in tests. Robolectric 4.18.1's own WallpaperManager
 * shadow names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks, so WallpaperManager
 * can't load with it; this one keeps the bitmap set last.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceShadow {

	static Bitmap wallpaper;

	@Implementation
	protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) {
		wallpaper = BitmapFactory.decodeStream(bitmapData);
		return 1;
	}
}
