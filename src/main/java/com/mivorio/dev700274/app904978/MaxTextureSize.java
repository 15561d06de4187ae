package com.mivorio.dev700274.app904978;

/**
 * The largest bitmap side that the hardware canvas takes, as MaxTextureSizeLinearLayout recorded
 * it on its first draw; 0 while unknown.
 */
final class MaxTextureSize {

	static int get() {
		return Math.min(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight);
	}

	private MaxTextureSize() {
	}
}
