/*
 * Field bag holding a single-text row's text view.
 */
package com.brivodex.android.simple.tool;

import android.widget.TextView;

/**
 * Views of one StockListAdapter row, kept in the row's tag.
 */
class TextHolder {
	TextView text;
}
