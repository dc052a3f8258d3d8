/*
 * Static helpers for forms: reading a settings value, inflating a named layout into a page, and
 * filling a field found by its view tag.
 */
package com.brivodex.android.simple.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.base.BasePage;

/**
 * Forms built from a layout whose fields are found by their tags.
 */
public class FormUtil {
	/** A value of the settings store, such as a spinner's label|code| table. */
	public static String getConfig(String key) {
		return AppContext.getSettings().getString(key, 0);
	}

	/** Inflates the named layout into the page. */
	public static void loadLayout(BasePage page, String layout, int pageId, View parent) {
		// Resolves the layout name to a resource id and inflates it without attaching it (false).
		// It then adds the result as the page's last child, so calling this twice stacks two
		// copies.
		page.addView(LayoutInflater.from(page.getContext()).inflate(AppUtil.getLayoutId(page.getContext(), layout), page, false));
	}

	public static void setValue(View root, String tag, String value) {
		View v = root.findViewWithTag(tag);
		// A tag that matches nothing, or matches a view that is not a TextView, is skipped without
		// error. A null value clears the field to empty text.
		if (v instanceof TextView) {
			((TextView) v).setText(value == null ? "" : value);
		}
	}
}
