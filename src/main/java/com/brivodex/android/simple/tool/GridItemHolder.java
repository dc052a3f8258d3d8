/*
 * Field bag for a grid row's icon, name and arrow, and the layout that holds its children.
 */
package com.brivodex.android.simple.tool;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one StockListAdapter row, kept in the row's tag.
 */
class GridItemHolder {
	ImageView icon;
	TextView name;
	ImageView arrow;
	LinearLayout childLayout;
}
