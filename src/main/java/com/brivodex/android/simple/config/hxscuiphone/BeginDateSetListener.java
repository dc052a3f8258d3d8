/*
 * Copies a date picked in the begin-date dialog into the owner's begin fields, keeping
 * DatePicker's 0-based month, then rewrites the begin-date text view through setBeginDateText.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class BeginDateSetListener implements DatePickerDialog.OnDateSetListener {

	final FundSubscribeView owner;

	BeginDateSetListener(FundSubscribeView owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.beginYear = year;
		owner.beginMonth = monthOfYear;
		owner.beginDay = dayOfMonth;
		owner.setBeginDateText((TextView) owner.findViewWithTag("funddtkh_begindate"));
	}
}
