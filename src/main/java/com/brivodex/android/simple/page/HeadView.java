/*
 * Builds one clickable head strip that goes to the page in params.nextPage. load must be called to
 * build it. It removes any earlier content first, so repeated calls don't stack strips.
 */
package com.brivodex.android.simple.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;

/**
 * The head page (1000) shown inside another page: a head strip that opens the page its
 * parameters name next.
 */
public class HeadView extends BasePage {
	public HeadView(Context context, int ownerPageId, int pageId, PageParams params) {
		super(context, AppContext.getInstance().getView(ownerPageId), pageId, params);
	}

	public void load() {
		removeAllViews();
		TextView head = new TextView(getContext());
		head.setText("首页");
		head.setGravity(Gravity.CENTER);
		head.setTextColor(0xffffffff);
		head.setBackgroundColor(0xff1f3a66);
		head.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// nextPage is read at click time, so changes to params made after load still take
				// effect.
				goToPage(params.nextPage, false);
			}
		});
		// The strip fills the parent's width, and its height comes from getHeadHeight, which
		// subclasses may override.
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, getHeadHeight()));
	}

	public int getHeadHeight() {
		// 100 is passed through appContext.scale, so the height follows the app's scale.
		return appContext.scale(100);
	}
}
