package com.brivodex.android.simple.config.hxscuiphone;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppUtil;

/**
 * Disables the button while counting and shows the whole intervals left; 59000 ms with a 1000 ms
 * interval shows 59. onFinish re-enables it with black text.
 */
class VerifyCodeTimer extends CountDownTimer {
	final MarketLoginView outer;
	private TextView button;
	private long intervalMillis;

	public VerifyCodeTimer(MarketLoginView myLogin, long totalMillis, long interval) {
		super(totalMillis, interval);
		this.outer = myLogin;
		this.intervalMillis = interval;
	}

	/**
	 * Only the button is stored; the tick interval stays the one given to the constructor.
	 */
	public void setButton(TextView textView, long interval) {
		button = textView;
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		button.setTextColor(outer.getResources().getColor(AppUtil.getResourceId(outer.getContext(), "tzt_black")));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText("\u91cd\u65b0\u53d1\u9001(" + (millisUntilFinished / intervalMillis) + "\u79d2)");
		button.setTextColor(AppUtil.disabledColor);
	}
}
