/*
 * Handles back button clicks: ignores them while the app context reports the parent group busy,
 * otherwise asks the title bar to go back.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener{

	final TitleBarView titleBarView;

	BackButtonClickListener(TitleBarView titleBarView) {
		this.titleBarView = titleBarView;
	}

	@Override 
	public void onClick(View v) {
		if (titleBarView.appContext.isBusy(titleBarView.parentGroup))
			return;
		titleBarView.goBack();
	}

}
