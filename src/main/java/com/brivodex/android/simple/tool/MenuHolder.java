/*
 * Field bag for a menu row's icon, title, intro and arrow, plus its adapter.
 */
package com.brivodex.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one menu or green-software row, kept in the row's tag.
 */
class MenuHolder {
	final StockListAdapter adapter;
	ImageView icon;
	TextView title;
	TextView intro;
	ImageView arrow;

	MenuHolder(StockListAdapter adapter) {
		this.adapter = adapter;
	}
}
