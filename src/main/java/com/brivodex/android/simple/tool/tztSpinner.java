/*
 * Spinner that always shows its choices in a dialog rather than a drop-down.
 */
package com.brivodex.android.simple.tool;

import android.content.Context;
import android.widget.Spinner;

/**
 * A form's drop-down list.
 */
public class tztSpinner extends Spinner {
	public tztSpinner(Context context) {
		super(context, MODE_DIALOG);
	}
}
