/*
 * Answers true for every ad network name except null and "none". Case matters, so "None" counts as
 * a network.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;

/**
 * Tells whether an ad network is configured for this app. "none" names no network.
 */
public class ConfigChecker {

	public boolean check(Context context, String adNetwork) {
		return adNetwork != null && !"none".equals(adNetwork);
	}
}
