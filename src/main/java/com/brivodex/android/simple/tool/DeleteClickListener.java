/*
 * Click handler bound at creation to one row's item and position, which it passes to the adapter's
 * removeStock.
 */
package com.brivodex.android.simple.tool;

import android.view.View;

import com.brivodex.android.simple.base.ListItem;

/**
 * Removes the clicked row's stock from the list and from the user stocks.
 */
class DeleteClickListener implements View.OnClickListener {
	final StockListAdapter adapter;
	final ListItem item;
	final int position;

	DeleteClickListener(StockListAdapter adapter, ListItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		// position is fixed when the listener is made, so it reflects the list as it stood then.
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.removeStock(item, position);
	}
}
