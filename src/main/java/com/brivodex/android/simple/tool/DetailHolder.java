/*
 * Field bag for a detail row's time, price and volume texts and its arrow image.
 */
package com.brivodex.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one StockListAdapter row, kept in the row's tag.
 */
class DetailHolder {
	TextView timeText;
	TextView priceText;
	TextView volumeText;
	ImageView arrowImage;
}
