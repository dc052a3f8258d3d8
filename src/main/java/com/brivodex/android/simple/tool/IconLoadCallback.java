/*
 * ImageLoader callback that stores a drawable in the adapter's per-position array and asks the
 * list to redraw.
 */
package com.brivodex.android.simple.tool;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivodex.android.simple.page.ImageLoader;

/**
 * Keeps the loaded image for its row position and redraws the list, which then shows it.
 */
class IconLoadCallback implements ImageLoader.ImageCallback {
	final StockListAdapter adapter;
	final int position;

	IconLoadCallback(StockListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void imageLoaded(Drawable d, ImageView view, String url) {
		// ImageLoader calls this on the main thread. position must still fall inside drawables, or
		// this throws.
		adapter.drawables[position] = d;
		adapter.notifyDataSetChanged();
	}
}
