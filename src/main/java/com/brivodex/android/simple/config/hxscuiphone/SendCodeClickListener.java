package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class SendCodeClickListener implements View.OnClickListener {
	final MarketLoginView outer;

	SendCodeClickListener(MarketLoginView outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
		outer.mobileCode = outer.phoneEdit.getText().toString();
		if (!outer.isNumeric(outer.mobileCode) || outer.mobileCode.length() != 11) {
			outer.showMessage(941, "", "\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e", 3);
		} else if (!outer.requesting) {
			outer.appContext.dismissKeyboard();
			outer.countdownTimer.setButton(outer.captchaImage, outer.countdownMillis);
			outer.countdownTimer.start();
			outer.requestSmsCode();
		}
	}
}
