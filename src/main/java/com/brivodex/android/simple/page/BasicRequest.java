/*
 * Subclass that keeps MarketLoginView's behaviour as it is and only adapts the constructor.
 */
package com.brivodex.android.simple.page;

import android.app.Activity;
import android.content.Context;

import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.config.hxscuiphone.MarketLoginView;

/**
 * The login page built as page 2000: builds and handles request 2, the server address and
 * version check, as the login page does.
 */
public class BasicRequest extends MarketLoginView {
	public BasicRequest(Context context, ViewGroupBase group, int pageType, PageParams params) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		super((Activity) context, group, pageType, params);
	}
}
