/*
 * Field bag for an info row's two texts and its icon.
 */
package com.brivodex.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one StockListAdapter row, kept in the row's tag.
 */
class InfoHolder {
	TextView text1;
	TextView text2;
	ImageView icon;
}
