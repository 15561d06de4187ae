/*
 * Completion callback for AsyncDrawableLoader.load, bound to one view and the path that view asked
 * for.
 */
package com.mivorio.dev700274.app904978;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable into its view, unless the view's tag names another path since.
 */
public class ImageLoadTask implements AsyncDrawableLoader.LoadCallback {

	private final ImageView view;

	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void onLoaded(BitmapDrawable drawable) {
		// The tag holds the path the view is waiting for. Once the view is recycled, the tag names
		// another path, so a late result is dropped.
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
