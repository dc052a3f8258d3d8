/*
 * Click handler that opens the row's text3 address with an ACTION_VIEW intent started from the
 * shared activity.
 */
package com.brivodex.android.simple.tool;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.base.ListItem;

/**
 * Hands the address in the row's text3 to the app that views or downloads it.
 */
class DownloadClickListener implements View.OnClickListener {
	final ListItem item;

	DownloadClickListener(StockListAdapter adapter, ListItem item, int position) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// text3 is parsed when the click happens. If no installed app handles the address,
		// startActivity throws ActivityNotFoundException.
		AppContext.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.text3)));
	}
}
