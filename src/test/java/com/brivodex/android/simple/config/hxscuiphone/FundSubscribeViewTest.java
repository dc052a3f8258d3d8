/*
 * Tests the fund investment pages against TradeServer: 2604 for a new request and 2605 for an
 * edit. open starts the app, sets the mobile and AppUtil.params, opens the page, and waits until
 * the usable-money field shows the expected amount, which shows the page's data has loaded.
 * toolbar and submitAndConfirm click buttons by label and follow dialogs through
 * AppContext.dialogs, which maps each shown dialog to an id. That is how a test tells the confirm
 * prompt, which carries the page's own id, from result messages such as 937, 938 or 941. Stored
 * requests are checked in server.investments.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.TestApp;
import com.brivodex.android.simple.base.BasePage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FundSubscribeViewTest {
	@BeforeClass
	public static void realSpinners() {
		// Spinners report a selection on layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void done() {
		// Cleared so that later test classes get the default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private BasePage open(int pageId, String mobile, String usable, String... params) {
		TestApp.start();
		AppContext.savedMobile = mobile;
		for (int i = 0; i < params.length; i += 2) {
			// The params go into the static AppUtil.params before setPage, so the page can read
			// them as it opens.
			AppUtil.params.put(params[i], params[i + 1]);
		}
		TestApp.group().setPage(pageId, false);
		BasePage page = TestApp.group().currentPage();
		// Waits on funddtkh_canusemoney rather than a fixed delay; a wrong expected amount fails
		// after twenty seconds.
		TestApp.waitFor(() -> usable.equals(text(page, "funddtkh_canusemoney")));
		return page;
	}

	private static String text(View page, String tag) {
		return ((TextView) page.findViewWithTag(tag)).getText().toString();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void toolbar(BasePage page, String label, boolean dialog) {
		ArrayList<View> found = new ArrayList<View>();
		page.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Clears the dialog record first, so latest() stays null until the click opens a new
		// dialog and the wait cannot match an old one.
		ShadowDialog.reset();
		found.get(0).performClick();
		// When dialog is false the condition is true at once, and the wait returns after one
		// looper pass.
		TestApp.waitFor(() -> !dialog || latest() != null);
	}

	/** Submits, confirms and returns the server's result, shown as message messageId. */
	private static String submitAndConfirm(BasePage page, String amount, int messageId) {
		((TextView) page.findViewWithTag("funddtkh_touzijine")).setText(amount);
		toolbar(page, "确定", true);
		// The confirm prompt is registered under the page's own id.
		assertEquals(Integer.valueOf(page.pageId), AppContext.getInstance().dialogs.get(latest()));
		// Cleared again, so the wait below sees only the dialog that the reply shows.
		ShadowDialog.reset();
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the dialog on screen is the one registered as messageId.
		TestApp.waitFor(() -> latest() != null && AppContext.getInstance().dialogs.get(latest()) == messageId);
		return shadowOf(latest()).getMessage().toString();
	}

	@Test
	public void newRequestIsStoredByServer() {
		BasePage page = open(2604, "13800138000", "5000.00", "PARAM_JIJIN_CHAXUNDAIMA", "000001", "PARAM_JIJIN_GONGSIDAIMA", "80000223");
		assertEquals("甲成长混合", text(page, "funddtkh_fundname"));
		// By default the begin date is today and the end date is tomorrow.
		LocalDate today = LocalDate.now();
		assertEquals(today.toString(), text(page, "funddtkh_begindate"));
		assertEquals(today.plusDays(1).toString(), text(page, "funddtkh_enddate"));

		page.findViewWithTag("funddtkh_enddate").performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 2 is March, and the field then reads next year's 03-31.
		picker.updateDate(today.getYear() + 1, 2, 31);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> text(page, "funddtkh_enddate").equals((today.getYear() + 1) + "-03-31"));

		assertTrue(submitAndConfirm(page, "1000", 937).startsWith("委托成功"));
		Map<String, String> inv = TestApp.server.investments.get(0);
		// Stored order: account, fund code, amount, send day 1, then the begin and end dates with
		// the dashes removed.
		assertEquals("10000001|000001|1000|1|" + today.toString().replace("-", "") + "|" + (today.getYear() + 1) + "0331",
				String.join("|", inv.get("FUNDACCOUNT"), inv.get("FUNDCODE"), inv.get("VOLUME"),
						inv.get("SENDDAY"), inv.get("BEGINDATE"), inv.get("ENDDATE")));

		// Closes the result dialog before pressing 返回, which opens no dialog and leaves the group
		// on 2004.
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toolbar(page, "返回", false);
		assertEquals(2004, TestApp.group().getPageId());
	}

	@Test
	public void editModifiesStoredRequest() {
		// The info string holds the stored request's fields separated by '|'. The checks below
		// show which of them fill the form: 20300105 as begin date 2030-01-05, amount 200 and day
		// 3.
		BasePage page = open(2605, "13800138000", "5000.00", "PARAM_INFOSTRING",
				"80000223|000002|1|3|20300105|20310105|t|200|1001|S1001|20300101|");
		Map<String, String> inv = new HashMap<String, String>(Map.of("FUNDACCOUNT", "10000001", "SENDSN", "1001",
				"SNO", "S1001", "ENTRUSTDATE", "20300101", "FUNDCODE", "000002", "VOLUME", "200"));
		// The test keeps the same map the server holds, so the values the edit writes into it can
		// be read below.
		TestApp.server.investments.add(inv);
		assertEquals("2030-01-05", text(page, "funddtkh_begindate"));
		assertEquals("200", text(page, "funddtkh_touzijine"));
		assertEquals("甲回报混合", text(page, "funddtkh_fundname"));
		Spinner type = (Spinner) page.findViewWithTag("funddtkh_koukuantype");
		Spinner day = (Spinner) page.findViewWithTag("funddtkh_koukuandate");
		assertEquals("3", day.getSelectedItem());

		// Monthly: the day spinner now lists 1-28, and its day comes from that list.
		type.setSelection(0);
		// Index 0 is the monthly type; waiting for 28 entries makes sure the day list has been
		// rebuilt before a day is picked from it.
		TestApp.waitFor(() -> day.getCount() == 28);
		// Index 19 in the list 1-28 is day 20, which later appears as SENDDAY 20.
		day.setSelection(19);
		// A condition that is already true runs one looper pass, so the spinner's selection event
		// is delivered.
		TestApp.waitFor(() -> true);

		assertEquals("修改成功", submitAndConfirm(page, "300", 937));
		// ACTIONMODE becomes 0 from the type index and SENDDAY 20 from the day, while the dates
		// and Title t are kept from the info string.
		assertEquals("300|0|20|20300105|20310105|t", String.join("|", inv.get("VOLUME"), inv.get("ACTIONMODE"),
				inv.get("SENDDAY"), inv.get("BEGINDATE"), inv.get("ENDDATE"), inv.get("Title")));
	}

	@Test
	public void orderForAnAccountTheMobileDoesNotHoldIsRefused() {
		// The server answers with message 938 and stores nothing, because this mobile does not
		// hold account 10000001.
		BasePage page = open(2604, "13900139000", "300.00", "PARAM_JIJIN_CHAXUNDAIMA", "000001",
				"PARAM_JIJIN_GONGSIDAIMA", "80000223");
		assertEquals("资金账号10000001不属于手机号码13900139000", submitAndConfirm(page, "100", 938));
		assertTrue(TestApp.server.investments.isEmpty());
	}

	@Test
	public void amountOverUsableMoneyIsStopped() {
		BasePage page = open(2604, "13800138000", "5000.00", "PARAM_JIJIN_CHAXUNDAIMA", "000002", "PARAM_JIJIN_GONGSIDAIMA", "80000223");
		((TextView) page.findViewWithTag("funddtkh_touzijine")).setText("5000.01");
		toolbar(page, "确定", true);
		assertEquals(Integer.valueOf(941), AppContext.getInstance().dialogs.get(latest()));
		assertEquals("投资金额必须小于或等于可用资金", shadowOf(latest()).getMessage().toString());
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> true);
		assertTrue(TestApp.server.investments.isEmpty());
	}
}
