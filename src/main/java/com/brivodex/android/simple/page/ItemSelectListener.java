package com.brivodex.android.simple.page;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the spinner position in the page's selectedIndex, which buildRequest sends as "product"
 * for page 1212.
 */
class ItemSelectListener implements AdapterView.OnItemSelectedListener {
	final CardFormPage outer;

	ItemSelectListener(CardFormPage page) {
		this.outer = page;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		outer.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}
}
