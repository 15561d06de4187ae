package com.mivorio.dev700274.app904978;

/**
 * When InterstitialHelperBase runs its pending action, as told by getAdState().
 */
public final class AdState {
	/** No ad can show; the action runs at once. */
	public static final int UNAVAILABLE = 0;
	/** The action runs before the ad. */
	public static final int RUN_IMMEDIATELY = 1;
	/** The action runs right after the ad is shown. */
	public static final int RUN_AFTER_SHOW = 2;
	/** The action runs when the ad is dismissed. */
	public static final int RUN_ON_DISMISS = 3;
	/** The action runs when the ad is dismissed or fails. */
	public static final int RUN_ON_DISMISS_OR_FAIL = 4;

	private AdState() {
	}
}
