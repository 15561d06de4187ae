/*
 * Glide module that makes bitmaps decode as 32-bit ARGB_8888 by default, in place of a
 * lower-memory format, and registers no extra components.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		//--- Force 32bit color handling by default
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide) { }
}
