/*
 * Adds only the package-private activeView field to ViewPager. The pager itself never reads or
 * writes that field.
 */
package com.mivorio.dev700274.app904978;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. activeView is the page view in use; a page change clears it.
 */
public class PhotoViewPager extends ViewPager {

	View activeView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
