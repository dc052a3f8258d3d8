package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

/**
 * Restores the title-search background when the view loses focus; gaining focus changes nothing.
 */
class FocusBackgroundListener implements View.OnFocusChangeListener {
	final TitleBarView outer;

	FocusBackgroundListener(TitleBarView titleBar) {
		this.outer = titleBar;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			view.setBackgroundResource(AppUtil.getResourceId(outer.getContext(), "tzt_titlesearch"));
		}
	}
}
