package com.brivodex.android.simple.tool;

import android.view.View;

import com.brivodex.android.simple.base.ListItem;

/**
 * Selects the row whose select icon was clicked.
 */
class SelectClickListener implements View.OnClickListener {
	final StockListAdapter adapter;
	final int position;

	SelectClickListener(StockListAdapter adapter, ListItem item, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.dragListView.selectedPosition = position;
		adapter.notifyDataSetChanged();
	}
}
