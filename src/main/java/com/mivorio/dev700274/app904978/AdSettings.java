/*
 * Defines a single placement, CONTENT, which AdHelper.loadBanner passes on.
 */
package com.mivorio.dev700274.app904978;

/** Ad settings of the app's screens: where a banner is placed. */
public final class AdSettings {

	public enum Placement {
		CONTENT
	}
}
