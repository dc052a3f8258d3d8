/*
 * Copies a date picked in the end-date dialog into the owner's end fields, keeping DatePicker's
 * 0-based month, then rewrites the end-date text view through setEndDateText.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

	final FundSubscribeView owner;

	EndDateSetListener(FundSubscribeView owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.endYear = year;
		owner.endMonth = monthOfYear;
		owner.endDay = dayOfMonth;
		owner.setEndDateText((TextView) owner.findViewWithTag("funddtkh_enddate"));
	}
}
