/*
 * Opens a date picker showing the owner's current end year, month and day when tapped, unless the
 * owner's requesting flag is set; the picked date goes to endDateSetListener.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.DatePickerDialog;
import android.view.View;

import com.brivodex.android.simple.app.AppContext;

class EndDateClickListener implements View.OnClickListener {

	final FundSubscribeView owner;

	EndDateClickListener(FundSubscribeView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.requesting) {
			new DatePickerDialog(AppContext.activity, owner.endDateSetListener, owner.endYear,
					owner.endMonth, owner.endDay).show();
		}
	}
}
