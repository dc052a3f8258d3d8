package com.brivodex.android.simple.config.hxscuiphone;

import static com.brivodex.android.simple.app.TestApp.group;
import static com.brivodex.android.simple.app.TestApp.server;
import static com.brivodex.android.simple.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketLoginViewTest {
	private MarketLoginView login;

	private void openLogin() {
		TestApp.start();
		group().setPage(AppUtil.NEXT_PAGE, false);
		login = (MarketLoginView) group().currentPage();
	}

	private void sendCode(String mobile) {
		login.phoneEdit.setText(mobile);
		login.captchaImage.performClick();
	}

	private String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
	}

	@Test
	public void codeFromServerLogsIn() {
		openLogin();
		sendCode("13800138000");
		waitFor(() -> login.captchaEdit.getText().length() > 0);
		assertEquals(server.codeFor("13800138000"), login.captchaEdit.getText().toString());
		login.loginButton.performClick();
		waitFor(() -> group().getPageId() == 1021);
		assertEquals("13800138000", AppContext.savedMobile);
	}

	@Test
	public void wrongCodeShowsServerMessage() {
		openLogin();
		sendCode("13800138000");
		waitFor(() -> login.captchaEdit.getText().length() > 0);
		login.captchaEdit.setText("000000x");
		login.loginButton.performClick();
		waitFor(() -> "验证码不正确".equals(latestMessage()));
		assertEquals(2001, group().getPageId());
	}

	@Test
	public void olderVersionOffersUpdateThenMainPage() {
		// Request 2 reports the older version; the chain then leaves the welcome page for the login.
		TestApp.start("noprereq", "true", "version", "3.1.0");
		waitFor(() -> group().getPageId() == AppUtil.NEXT_PAGE);
		login = (MarketLoginView) group().currentPage();
		sendCode("13800138000");
		waitFor(() -> login.captchaEdit.getText().length() > 0);
		login.loginButton.performClick();
		waitFor(() -> AppContext.getInstance().dialogs.get(ShadowAlertDialog.getLatestAlertDialog()) == 935);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> group().getPageId() == 1021);
	}

	@Test
	public void badMobileSendsNothing() {
		openLogin();
		sendCode("1380013800");
		assertEquals("手机号码不正确", latestMessage());
		assertNull(server.codeFor("1380013800"));
		assertEquals(0, AppContext.getInstance().pending.size());
	}
}
