/*
 * ListView that holds the page that owns it and the selected row index, which click listeners set
 * before the list redraws.
 */
package com.brivodex.android.simple.tool;

import android.content.Context;
import android.widget.ListView;

import com.brivodex.android.simple.base.BasePage;

/**
 * List that shows a page's rows. selectedPosition is the highlighted row, -1 when none is.
 */
public class DragListView extends ListView {
	public BasePage owner;
	public int selectedPosition = -1;

	public DragListView(Context context) {
		super(context);
	}
}
