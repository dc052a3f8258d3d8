/*
 * Minimal page that sets its title and otherwise behaves as a BasePage.
 */
package com.brivodex.android.simple.page;

import android.app.Activity;
import android.view.View;

import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;

/**
 * The page Config creates for the quote page (1021), the main page after login; this slice holds no more of it than its title.
 */
public class QuotePage extends BasePage {
	public QuotePage(Activity activity, View parent, int pageId, PageParams params) {
		super(activity, parent, pageId, params);
		// Set after super returns, so it replaces any title the caller supplied.
		this.params.title = "行情";
	}
}
