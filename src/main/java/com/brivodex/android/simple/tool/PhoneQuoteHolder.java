/*
 * Field bag for a phone quote row's five text views.
 */
package com.brivodex.android.simple.tool;

import android.widget.TextView;

/**
 * Views of one StockListAdapter row, kept in the row's tag.
 */
class PhoneQuoteHolder {
	TextView text1;
	TextView text2;
	TextView text3;
	TextView text4;
	TextView text5;
}
