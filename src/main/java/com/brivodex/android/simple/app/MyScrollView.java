/*
 * Wraps one page in a scroll view and keeps it as contentView, so ViewGroupBase and PadViewGroup
 * can reach the page through the wrapper.
 */
package com.brivodex.android.simple.app;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * The scroll view a page is shown in; contentView is the page.
 */
public class MyScrollView extends ScrollView {
	public final View contentView;

	public MyScrollView(Context context, View contentView) {
		super(context);
		this.contentView = contentView;
		addView(contentView);
	}
}
