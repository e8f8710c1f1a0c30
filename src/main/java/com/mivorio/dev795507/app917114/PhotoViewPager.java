/*
 * Adds the two standard constructors to ViewPager, so the pager can be built in code or inflated
 * from XML, and adds the package-private pageState field.
 */
package com.mivorio.dev795507.app917114;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager. pageState holds page state that the viewer drops when a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
	Object pageState;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
