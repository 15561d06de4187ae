/*
 * Takes the smaller of the two canvas sides in TextureLimits, so limits of 100 by 200 give 100.
 */
package com.mivorio.dev700274.app904978;

/**
 * The largest bitmap side that MaxTextureSizeLinearLayout read off the hardware canvas; 0 while unknown.
 */
final class MaxTextureSize {

	static int get() {
		return Math.min(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight);
	}
}
