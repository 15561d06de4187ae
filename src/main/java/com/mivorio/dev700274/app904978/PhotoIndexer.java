/*
 * Looks up the calling activity's fully qualified class name in the list that MivorioActivity
 * returns.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;

import java.util.Arrays;

/**
 * Finds a screen's position among the app's activity classes.
 */
public final class PhotoIndexer {

	/** -1 when the screen's class is not listed. */
	public static int indexFor(Context context) {
		// This cast throws ClassCastException unless the context is a MivorioActivity.
		String[] classes = ((MivorioActivity) context).getActivityClassNames();
		return Arrays.asList(classes).indexOf(context.getClass().getName());
	}
}
