/*
 * Plain data holder for one list row. Whoever builds the list sets its public fields, and they are
 * read when the row is drawn, with no checks or defaults beyond Java's zero values.
 */
package com.brivodex.android.simple.base;

import java.util.LinkedList;

/**
 * One row of a StockListAdapter list: its texts with their colours and widths, its images, and
 * for expandable rows the child rows.
 */
public class ListItem {
	public String text1;
	public String text2;
	public String text3;
	public String text4;
	public String text5;
	public int textSize;
	public int subTextSize;
	public int color1;
	public int color2;
	public int color3;
	public int color4;
	public int color5;
	public int width1;
	public int width2;
	public int width3;
	public int width4;
	public int width5;
	public int height;
	public int iconRes;
	public int arrowRes;
	public int backgroundRes;
	public int backgroundColor;
	public int paddingLeft;
	public int stockType;
	// "0" or "1" for pad quote rows.
	public String rowKind;
	/**
	 * RowClickListener flips this on each click and then redraws the list.
	 */
	public boolean expanded;
	public boolean hasChildren;
	// ListItem rows.
	public LinkedList children;
	public Object childTag;
}
