/*
 * Click handler that finds its item in the adapter by identity and marks that index selected.
 */
package com.brivodex.android.simple.tool;

import android.view.View;

import com.brivodex.android.simple.base.ListItem;

/**
 * Selects the row that holds item, at its current index in the list.
 */
class ItemClickListener implements View.OnClickListener {
	final StockListAdapter adapter;
	final ListItem item;

	ItemClickListener(StockListAdapter adapter, ListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The index is searched for on each click, comparing by reference, rather than stored, so
		// the selection stays right after rows move. A missing item leaves the selection
		// unchanged.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == item)
				adapter.dragListView.selectedPosition = i;
		}
		adapter.notifyDataSetChanged();
	}
}
