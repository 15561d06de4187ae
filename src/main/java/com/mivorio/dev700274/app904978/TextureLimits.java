/*
 * Holds two pairs of static limits: maxWidth and maxHeight for decoding, and maxBitmapWidth and
 * maxBitmapHeight for the canvas, which MaxTextureSize reads. It also decodes streams sampled down
 * to fit a given box. getMaxWidth and getMaxHeight fall back to DEFAULT_MAX_SIZE until a positive
 * limit is stored.
 */
package com.mivorio.dev700274.app904978;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Size limits for decoded bitmaps and of the hardware canvas; each 0 while unknown. */
final class TextureLimits {

	/** Every GPU that Android supports takes this size. */
	static final int DEFAULT_MAX_SIZE = 2048;

	static int maxWidth = 0;
	static int maxHeight = 0;

	static int maxBitmapWidth = 0;
	static int maxBitmapHeight = 0;

	static boolean isInitialized() {
		return maxWidth > 0 && maxHeight > 0;
	}

	static int getMaxWidth() {
		return maxWidth > 0 ? maxWidth : DEFAULT_MAX_SIZE;
	}

	static int getMaxHeight() {
		return maxHeight > 0 ? maxHeight : DEFAULT_MAX_SIZE;
	}

	/** Decodes the stream, halved as often as it takes to fit; null when it is no image. */
	static Bitmap decodeSampled(InputStream is, int maxWidth, int maxHeight) throws IOException {
		// The whole stream is buffered so it can be decoded twice, once for the bounds and once
		// for the pixels. The stream is read to its end and left open for the caller.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		byte[] data = bytes.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Zero or negative bounds mean the bytes did not decode as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;

		// A sampled side rounds up.
		options.inSampleSize = 1;
		// This is ceiling division. For 480 by 320 within 100 by 100, the sample size steps
		// through 1, 2, 4 and 8; at sample 4 the width is still 120, and at 8 the image becomes 60
		// by 40, which first fits.
		while ((options.outWidth + options.inSampleSize - 1) / options.inSampleSize > maxWidth
				|| (options.outHeight + options.inSampleSize - 1) / options.inSampleSize > maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
