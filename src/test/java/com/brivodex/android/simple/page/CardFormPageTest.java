/*
 * Tests CardFormPage, a form built from the rows in PARAM_STOCKDETAIL_CONTENT, against
 * TradeServer's card binding. open gives two blocks, HS0 and HS1, sets splitLineIndex to 1 and a
 * saved mobile, opens page 1212, and flattens the page's view tree into views. The helpers find
 * the nth tztEditText and a button by its label in that list, so the list order is the order the
 * fields appear on the page.
 */
package com.brivodex.android.simple.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.TestApp;
import com.brivodex.android.simple.base.tztEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardFormPageTest {
	/**
	 * Follows a block name such as HS0: two plain fields x and y, then '|'-separated field specs
	 * with type, title and name, with CR LF at the end.
	 */
	static final String ROWS = "|x|y|type=\"string\" title=\"请输入\" name=\"s\"|"
			+ "type=\"select\" title=\"产品\" name=\"product\" option=\"甲,乙,丙\"|"
			+ "type=\"text\" title=\"卡号\" name=\"card\"|type=\"password\" title=\"密码\" name=\"pwd\"|"
			+ "type=\"text\" title=\"手机号码\" name=\"mobile\"|type=\"text\" title=\"确认手机\" name=\"mobile1\"|\r\n";
	CardFormPage page;
	List<View> views = new ArrayList<View>();

	@Before
	public void open() {
		TestApp.start();
		AppContext.savedMobile = "13800138000";
		// splitLineIndex 1 picks the second block, HS1, which the first test checks in
		// params.hsString.
		AppContext.splitLineIndex = 1;
		AppUtil.params.put("PARAM_STOCKDETAIL_CONTENT", "HS0" + ROWS + "HS1" + ROWS);
		// The page keeps only the text after ■, as the first test asserts.
		AppUtil.params.put("PARAM_TITLE", "3.■绑定银行卡");
		TestApp.group().setPage(1212, false);
		TestApp.waitFor(() -> TestApp.group().currentPage() instanceof CardFormPage);
		page = (CardFormPage) TestApp.group().currentPage();
		collect(page);
	}

	void collect(View v) {
		views.add(v);
		// A Spinner's children are its adapter's item views, so they are not searched for form
		// fields.
		if (v instanceof ViewGroup && !(v instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	tztEditText edit(int n) {
		int k = 0;
		for (View v : views) {
			// k counts only edit texts; edit(0) to edit(3) are the card, password, mobile and
			// confirmation fields, in the order fill uses them.
			if (v instanceof tztEditText && k++ == n) {
				return (tztEditText) v;
			}
		}
		throw new AssertionError("no edit " + n);
	}

	void fill(String card, String pwd, String mobile, String confirm) {
		edit(0).setText(card);
		edit(1).setText(pwd);
		edit(2).setText(mobile);
		edit(3).setText(confirm);
	}

	void click(String label) {
		for (View v : views) {
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no alert is showing, so waits keep polling until one opens.
		return d == null || !d.isShowing() ? null : String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
	}

	@Test
	public void validCardIsBoundAndServerMessageShown() {
		assertEquals("绑定银行卡", page.params.title);
		// The mobile field starts filled with AppContext.savedMobile.
		assertEquals("13800138000", edit(2).getText().toString());
		fill("8800000001", "123456", "13800138000", "13800138000");
		click("确定");
		TestApp.waitFor(() -> "卡号8800000001已成功绑定手机13800138000".equals(dialogText()));
		assertEquals(1, TestApp.server.boundCards.size());
		assertEquals("HS1", page.params.hsString);
	}

	@Test
	public void twoDifferentMobilesAreStopped() {
		fill("8800000001", "123456", "13800138000", "13900139000");
		click("确定");
		TestApp.waitFor(() -> dialogText() != null);
		// The two mobiles differ, so the page stops the form and the server binds nothing.
		assertEquals("两次输入的手机号码不一致，请重新输入。", dialogText());
		assertTrue(TestApp.server.boundCards.isEmpty());
	}

	@Test
	public void selectedProductIsSent() {
		Spinner spinner = null;
		for (View v : views) {
			if (v instanceof Spinner) {
				spinner = (Spinner) v;
			}
		}
		assertEquals(3, spinner.getCount());
		// Index 2 of the options 甲,乙,丙 is sent as product "2".
		spinner.setSelection(2);
		TestApp.waitFor(() -> page.selectedIndex == 2);
		fill("8800000002", "654321", "13900139000", "13900139000");
		click("确定");
		TestApp.waitFor(() -> !TestApp.server.boundCards.isEmpty());
		assertEquals("2", TestApp.server.boundCards.get(0).get("product"));
	}

	@Test
	public void formWithoutMobileRowsShowsMessage() {
		// splitLineIndex 0 picks the only block, HS2, which has no mobile rows.
		AppContext.splitLineIndex = 0;
		AppUtil.params.put("PARAM_STOCKDETAIL_CONTENT",
				"HS2|x|y|type=\"text\" title=\"卡号\" name=\"card\"|type=\"password\" title=\"密码\" name=\"pwd\"|\r\n");
		TestApp.group().setPage(1213, false);
		// Waits for the new page to replace the old one before its views are collected.
		TestApp.waitFor(() -> TestApp.group().currentPage() != page);
		views.clear();
		collect(TestApp.group().currentPage());
		edit(0).setText("8800000001");
		edit(1).setText("123456");
		click("确定");
		TestApp.waitFor(() -> dialogText() != null);
		assertEquals("手机号码不能为空或输入有误。", dialogText());
	}
}
