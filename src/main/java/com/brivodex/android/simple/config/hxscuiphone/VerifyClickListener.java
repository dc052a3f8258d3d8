package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.Packet;

class VerifyClickListener implements View.OnClickListener {
	final MarketLoginView outer;

	VerifyClickListener(MarketLoginView myLogin) {
		this.outer = myLogin;
	}

	@Override
	public void onClick(View view) {
		outer.appContext.dismissKeyboard();
		String mobile = outer.phoneEdit.getText().toString();
		if (!outer.isNumeric(mobile) || mobile.length() != 11) {
			outer.showMessage(941, "", "\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e", 2);
		} else if (outer.captchaEdit.getText().toString().equals("")) {
			outer.showMessage(941, "", "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", 2);
		} else if (!AppUtil.isBlank(outer.captchaEdit.getText().toString())) {
			outer.mobileCode = mobile;
			outer.checkKey = outer.captchaEdit.getText().toString();
			outer.tempCheckKey = outer.checkKey;
			outer.requesting = true;
			Packet packet = new Packet(44201, 1, outer);
			packet.showLoading = false;
			packet.send();
		} else {
			outer.showMessage(941, "", "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e", 2);
		}
	}
}
