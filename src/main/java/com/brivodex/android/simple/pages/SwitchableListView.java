/*
 * ListView that holds several adapters and shows one at a time, stepping through them in a ring.
 */
package com.brivodex.android.simple.pages;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivodex.android.simple.ui.SwitchableView;

/**
 * A list that shows one of several lists at a time; switching moves to the next or previous one,
 * round the end.
 */
public class SwitchableListView extends ListView implements SwitchableView {
	private final ListAdapter[] lists;
	private int index;

	public SwitchableListView(Context context, ListAdapter... lists) {
		super(context);
		this.lists = lists;
		// At least one adapter is required, because an empty array throws here.
		setAdapter(lists[0]);
	}

	public void switchPage(boolean next) {
		// Adding length - 1 instead of subtracting 1 keeps the sum non-negative before the modulo.
		// With 3 lists, going back from 0 gives (0 + 2) % 3 = 2.
		index = (index + (next ? 1 : lists.length - 1)) % lists.length;
		setAdapter(lists[index]);
	}
}
