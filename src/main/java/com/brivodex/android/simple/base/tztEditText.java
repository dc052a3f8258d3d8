/*
 * EditText subclass whose attach method makes a page's keyboard close on editor actions.
 */
package com.brivodex.android.simple.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An edit field of a page: the keyboard's done key closes the keyboard.
 */
public class tztEditText extends EditText {
	public tztEditText(Context context) {
		super(context);
	}

	public tztEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener goes on edit, which need not be this field. page must already have its
	 * appContext.
	 */
	public void attach(final BasePage page, tztEditText edit) {
		edit.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				page.appContext.dismissKeyboard();
				// Returning false leaves the action unconsumed, so the field's default handling
				// still runs after the keyboard closes.
				return false;
			}
		});
	}
}
