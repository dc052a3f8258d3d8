/*
 * Field bag for an info-centre menu row's views, plus the adapter the row belongs to.
 */
package com.brivodex.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one info-centre menu row, kept in the row's tag.
 */
class InfoMenuHolder {
	final StockListAdapter adapter;
	ImageView icon;
	TextView name;
	TextView intro;
	ImageView select;

	InfoMenuHolder(StockListAdapter adapter) {
		this.adapter = adapter;
	}
}
