/*
 * Integer codes that an InterstitialHelperBase subclass returns from getAdState. GalleryTest
 * checks when each code runs the pending action.
 */
package com.mivorio.dev700274.app904978;

/** When InterstitialHelperBase runs its pending action. */
public final class AdState {
	public static final int UNAVAILABLE = 0;
	public static final int RUN_IMMEDIATELY = 1;
	public static final int RUN_AFTER_SHOW = 2;
	public static final int RUN_ON_DISMISS = 3;
	public static final int RUN_ON_DISMISS_OR_FAIL = 4;
}
