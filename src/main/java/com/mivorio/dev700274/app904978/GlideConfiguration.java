package com.mivorio.dev700274.app904978;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Only the preferred decode format is changed here.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a
{
	@Override
	public void a(f_2 banana)
	{
		//--- Force 32bit color handling by default
		banana.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
