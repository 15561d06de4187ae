/*
 * Linear layout that, on a hardware-accelerated canvas (ICE_CREAM_SANDWICH or later), copies the
 * canvas's maximum bitmap width and height into the static TextureLimits fields during its first
 * draw, then turns its own drawing off.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
	/**
	 * Layouts skip onDraw by default, so drawing is switched on here for the measurement to
	 * happen.
	 */
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); setWillNotDraw(false); }
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setWillNotDraw(false); }

	/**
	 * Drawing is switched off after the first onDraw whichever branch ran, so if that first canvas
	 * is not hardware accelerated, this view never records the limits.
	 */
	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
			TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		}

		// only need this once
		setWillNotDraw(true);
	}
}
