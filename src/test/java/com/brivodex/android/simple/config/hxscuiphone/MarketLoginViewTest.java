/*
 * Tests the login page against TradeServer: getting a code for a mobile, logging in with the right
 * or a wrong code, version checks that offer an update, registering a number, and refusing a bad
 * mobile. Each test starts the app with the given settings, opens or waits for AppUtil.NEXT_PAGE,
 * and works the page's phone, code and button fields. Alerts are read from the latest Robolectric
 * AlertDialog, and AppContext.pending shows whether a request was queued.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import static com.brivodex.android.simple.app.TestApp.group;
import static com.brivodex.android.simple.app.TestApp.server;
import static com.brivodex.android.simple.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MarketLoginViewTest {
	private MarketLoginView login;

	private void openLogin(String... settings) {
		TestApp.start(settings);
		group().setPage(AppUtil.NEXT_PAGE, false);
		login = (MarketLoginView) group().currentPage();
	}

	private void sendCode(String mobile) {
		login.phoneEdit.setText(mobile);
		login.captchaImage.performClick();
	}

	private String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null before any alert has been shown, so waits on the message keep polling.
		return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
	}

	@Test
	public void codeFromServerLogsIn() {
		openLogin();
		sendCode("13800138000");
		// The reply fills the code field by itself, and its value must equal the code the server
		// issued for that mobile.
		waitFor(() -> login.captchaEdit.getText().length() > 0);
		assertEquals(server.codeFor("13800138000"), login.captchaEdit.getText().toString());
		login.loginButton.performClick();
		// A correct code moves the group to 1021 and stores the mobile in AppContext.savedMobile.
		waitFor(() -> group().getPageId() == 1021);
		assertEquals("13800138000", AppContext.savedMobile);
	}

	@Test
	public void wrongCodeShowsServerMessage() {
		openLogin();
		sendCode("13800138000");
		waitFor(() -> login.captchaEdit.getText().length() > 0);
		// The server refuses any text other than the issued code; the page stays on 2001 and shows
		// the server's message.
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
		// Dialog 935 offers the update; its negative button declines, and the login goes on to
		// 1021.
		waitFor(() -> AppContext.getInstance().dialogs.get(ShadowAlertDialog.getLatestAlertDialog()) == 935);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> group().getPageId() == 1021);
	}

	@Test
	public void forcedUpdateAtLoginOffersUpdate() throws Exception {
		Path data = Files.createTempFile("trade-data", ".txt");
		// In a temporary copy of the data file, replaces the version line's second value 3.0.0
		// with 3.2.0, so that the login reply carries the message checked below; the shared file
		// is left as it was.
		Files.writeString(data, Files.readString(Paths.get("stubs/server/trade-data.txt"))
				.replace("version|3.2.0|3.0.0|", "version|3.2.0|3.2.0|"));
		TestApp.start(data, "noprereq", "true", "version", "3.1.0");
		waitFor(() -> group().getPageId() == AppUtil.NEXT_PAGE);
		login = (MarketLoginView) group().currentPage();
		sendCode("13800138000");
		waitFor(() -> login.captchaEdit.getText().length() > 0);
		login.loginButton.performClick();
		// The login's own answer, not the version report's (request 2), which names the version.
		waitFor(() -> "当前版本已停止使用，请升级到最新版本3.2.0".equals(latestMessage()));
		// Dialog 934 comes from the login's reply; its positive button starts an Activity whose
		// data is the update address.
		assertEquals(Integer.valueOf(934), AppContext.getInstance().dialogs.get(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued for the getNextStartedActivity call that follows.
		waitFor(() -> shadowOf(AppContext.activity).peekNextStartedActivity() != null);
		assertEquals("http://127.0.0.1/update/trade.apk",
				shadowOf(AppContext.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void registerSendsTypedNumber() {
		openLogin("versiontype", "1400");
		login.phoneEdit.setText("1370013700");
		// A ten-digit number fails the page's own check, so the alert appears at once and pending
		// stays empty.
		login.submitButton.performClick();
		assertEquals("请先输入正确的手机号码！", latestMessage());
		assertEquals(0, AppContext.getInstance().pending.size());
		login.phoneEdit.setText("13700137000");
		login.submitButton.performClick();
		// An eleven-digit number is sent, and the server's reply becomes the alert.
		waitFor(() -> "手机号码13700137000注册成功".equals(latestMessage()));
	}

	@Test
	public void badMobileSendsNothing() {
		openLogin();
		sendCode("1380013800");
		assertEquals("手机号码不正确", latestMessage());
		// codeFor returns null here because the server never received this mobile.
		assertNull(server.codeFor("1380013800"));
		assertEquals(0, AppContext.getInstance().pending.size());
	}
}
