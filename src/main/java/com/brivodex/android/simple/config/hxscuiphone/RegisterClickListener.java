package com.brivodex.android.simple.config.hxscuiphone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivodex.android.simple.app.AppContext;

class RegisterClickListener implements View.OnClickListener {
	final MarketLoginView outer;

	RegisterClickListener(MarketLoginView myLogin) {
		this.outer = myLogin;
	}

	@Override
	public void onClick(View view) {
		if (!outer.requesting) {
			if (AppContext.config.appConfig.enabled) {
				switch (AppContext.config.mode) {
					case 1400:
					case 1401:
					case 1500:
						outer.submitPhoneNumber();
						break;
					default:
						outer.appContext.dismissKeyboard();
						outer.goToPage(1947, false);
				}
			} else {
				switch (AppContext.config.mode) {
					case 1401:
						outer.submitPhoneNumber();
						break;
					case 1003:
						Uri uri = Uri.parse("http://203.0.113.10/manager/register.aspx");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						AppContext.activity.startActivity(it);
				}
			}
		}
	}
}
