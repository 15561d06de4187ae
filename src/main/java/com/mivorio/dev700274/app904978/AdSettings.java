package com.mivorio.dev700274.app904978;

/**
 * Ad settings of the app's screens.
 */
public final class AdSettings {

	/**
	 * Where a banner is placed.
	 */
	public enum Placement {
		CONTENT
	}

	private AdSettings() {
	}
}
