/*
 * Extends the base view group so it tracks the page shown over the first one and can switch a
 * switchable page forward or back. show records activePage before the base class displays the
 * page, and switching updates the title only when the shown view can switch.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.ui.SwitchableView;

/**
 * A view group that also switches a switchable page and knows the page opened over its first
 * one.
 */
public class PadViewGroup extends ViewGroupBase {
	/** The page opened over the group's first page; null while only that one is shown. */
	public BasePage activePage;

	public PadViewGroup(Activity activity) {
		super(activity);
	}

	@Override
	protected void show(BasePage page) {
		// Set before the base show, so the title update it triggers sees the new value; going back
		// to the first page clears it.
		activePage = stack.size() > 1 ? page : null;
		super.show(page);
	}

	public void nextPage() {
		switchPage(true);
	}

	public void previousPage() {
		switchPage(false);
	}

	private void switchPage(boolean next) {
		// A page shown in a scroll view is unwrapped first.
		View view = contentView instanceof MyScrollView ? ((MyScrollView) contentView).contentView : contentView;
		if (view instanceof SwitchableView) {
			((SwitchableView) view).switchPage(next);
			updateTitle();
		}
	}
}
