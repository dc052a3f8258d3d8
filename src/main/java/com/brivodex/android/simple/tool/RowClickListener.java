/*
 * Shared click handler that flips the expanded flag of the ListItem stored as the clicked view's
 * tag, then redraws.
 */
package com.brivodex.android.simple.tool;

import android.view.View;

import com.brivodex.android.simple.base.ListItem;

/**
 * Opens or closes the child rows of the clicked row, whose ListItem is the row's tag.
 */
class RowClickListener implements View.OnClickListener {
	final StockListAdapter adapter;

	RowClickListener(StockListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a ListItem. Any other tag throws ClassCastException, and a missing tag
		// throws NullPointerException on the next line.
		ListItem item = (ListItem) v.getTag();
		item.expanded = !item.expanded;
		adapter.notifyDataSetChanged();
	}
}
