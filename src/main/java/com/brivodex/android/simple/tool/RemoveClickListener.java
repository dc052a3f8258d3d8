/*
 * Click handler shared by all rows that works out which row was clicked from the clicked view's
 * place in the list.
 */
package com.brivodex.android.simple.tool;

import android.view.View;

import com.brivodex.android.simple.base.ListItem;

/**
 * Removes the user stock of the row whose delete icon was clicked. The row is found from the
 * icon's place in the list, so the list must be showing it.
 */
class RemoveClickListener implements View.OnClickListener {
	final StockListAdapter adapter;

	RemoveClickListener(StockListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The position is looked up at click time instead of being bound, so one listener serves
		// every row and stays right when scrolling reuses views.
		int position = adapter.dragListView.getPositionForView(v);
		adapter.removeStock((ListItem) adapter.getItem(position), position);
	}
}
