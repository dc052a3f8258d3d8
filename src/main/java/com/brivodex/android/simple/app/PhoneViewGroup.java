/*
 * Builds the phone's view group by creating the title bar as page 1501 through Config and placing
 * it above the pages the base group shows.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;

import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.ui.TitleBarBase;

/**
 * The phone's view group: the title bar (page 1501) above the current page.
 */
public class PhoneViewGroup extends PadViewGroup {
	public PhoneViewGroup(Activity activity) {
		super(activity);
		// Needs AppContext.config set, and Config must return a TitleBarBase for 1501, or the cast
		// throws.
		titleConfig = (TitleBarBase) AppContext.config.create(activity, this, 1501, new PageParams(), false, false);
		titleConfig.rebuildView();
		// Added first, so every page added later sits below it.
		addView(titleConfig);
	}
}
