/*
 * Tests how StockListAdapter builds rows for each list type, the int passed to its constructor:
 * query, detail, info, pad quote, user-stock, grid and download rows. start launches MainActivity
 * and makes a new DragListView on AppContext.activity. Most rows are built with getView and no
 * layout; shownRow puts the list on screen when touches need real positions. item makes a ListItem
 * with two texts and size 14.
 */
package com.brivodex.android.simple.tool;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.MainActivity;
import com.brivodex.android.simple.app.StockRecord;
import com.brivodex.android.simple.base.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockListAdapterTest {
	DragListView list;

	@Before
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		list = new DragListView(AppContext.activity);
	}

	static ListItem item(String t1, String t2) {
		ListItem item = new ListItem();
		item.text1 = t1;
		item.text2 = t2;
		item.textSize = 14;
		return item;
	}

	static View find(View row, String id) {
		return row.findViewById(AppUtil.getViewId(AppContext.baseContext, id));
	}

	static String text(View row, String id) {
		return ((TextView) find(row, id)).getText().toString();
	}

	StockListAdapter adapter(int type, ListItem... items) {
		// Copied into an ArrayList so the adapter can remove items; the list from Arrays.asList
		// has a fixed size.
		return new StockListAdapter(AppContext.activity, list, new ArrayList(Arrays.asList(items)), type);
	}

	// Puts the list on screen, so its rows are its laid-out children.
	View shownRow(StockListAdapter adapter, int position) {
		list.setAdapter(adapter);
		AppContext.activity.setContentView(list);
		ShadowLooper.idleMainLooper();
		// getChildAt counts only rows that are on screen, so the position must be one of the first
		// visible rows.
		return list.getChildAt(position);
	}

	@Test
	public void rowsBindTheirItems() {
		ListItem a = item("600000", "12.50");
		a.text3 = "300";
		// Type 1284 binds text2 and text3 to the query columns.
		View query = adapter(1284, a).getView(0, null, list);
		assertEquals("12.50", text(query, "tzt_querytext2"));
		assertEquals("300", text(query, "tzt_querytext3"));

		// Detail rows hide price and volume while text4 and text5 are both empty.
		StockListAdapter detail = adapter(1020, a);
		// text4 and text5 are both null here, so the volume is hidden.
		View row = detail.getView(0, null, list);
		assertEquals(View.GONE, find(row, "tzt_volume_text3").getVisibility());
		a.text5 = "800";
		// Passing the old row as convertView rebinds it; once text5 is set, price and volume show.
		detail.getView(0, row, list);
		assertEquals("800", text(row, "tzt_volume_text3"));
		assertEquals(View.VISIBLE, find(row, "tzt_price_text2").getVisibility());

		// Info titles too wide for the row are cut and end in "...", short ones are kept.
		ListItem info = item("", "");
		info.width1 = 100;
		// 200 'W' characters, much wider than width1 of 100.
		info.text1 = new String(new char[200]).replace('\0', 'W');
		ListItem shortInfo = item("W", "");
		shortInfo.width1 = 1000;
		StockListAdapter infos = adapter(1151, info, shortInfo);
		String title = text(infos.getView(0, null, list), "tzt_infocenterinfo_title");
		assertTrue(title.endsWith("...") && title.length() < 200);
		// A one-letter title within width 1000 is kept whole.
		assertEquals("W", text(infos.getView(1, null, list), "tzt_infocenterinfo_title"));

		// A pad quote row whose kind was built at run time still fills its columns.
		AppContext.config.isPad = true;
		ListItem quote = item("卖一", null);
		// String.valueOf returns a string that is not the same object as a "0" literal, so the row
		// fills only if the kinds are compared with equals.
		quote.rowKind = String.valueOf(0);
		assertEquals("卖一", text(adapter(1002, quote).getView(0, null, list), "tzt_time_text"));
	}

	@Test
	public void userStockInsertAndRemoveSurviveRestart() {
		ListItem stock = item("ABC", "600000");
		stock.stockType = 1;
		StockRecord record = new StockRecord("ABC", "600000", 1);
		// Clearing userStocks and starting again shows that the inserted stock was read back from
		// storage, not kept in memory.
		adapter(1518).insertStock(stock, 0);
		AppContext.userStocks.clear();
		start();
		assertTrue(AppContext.userStocks.contains(record));

		// A tap on the middle row's delete icon, which shows beside the move icon.
		StockListAdapter stocks = adapter(1518, item("X", "000001"), stock, item("Y", "000002"));
		// Position 1 is the middle row, which holds stock.
		View row = shownRow(stocks, 1), del = find(row, "tzt_del_userstock_icon");
		// Both icons have a height, so the row was laid out with the delete and move icons
		// showing.
		assertTrue(del.getHeight() > 0 && find(row, "tzt_move_userstock_icon").getHeight() > 0);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The touch point is one pixel inside the delete icon, in list coordinates: the row's
			// offset plus the icon's.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + del.getLeft() + 1, row.getTop() + del.getTop() + 1, 0));
		}
		// Lets work posted by the tap run before the items are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(2, stocks.getCount());
		// Y moves from index 2 to 1 once the middle row is removed.
		assertEquals("Y", ((ListItem) stocks.getItem(1)).text1);
		start();
		// After a restart the removed stock is no longer loaded.
		assertFalse(AppContext.userStocks.contains(record));
	}

	@Test
	public void expandedGridRowShowsChildRowsAndRowClickOpensThem() {
		ListItem grandchild = item("grandchild", null);
		ListItem child = item("child", null);
		child.hasChildren = true;
		// child has a child of its own, so its block holds a row plus a layout for those children.
		child.children = new LinkedList(Arrays.asList(grandchild));
		ListItem top = item("top", null);
		top.children = new LinkedList(Arrays.asList(child));
		// Only top is expanded; child starts collapsed.
		top.expanded = true;
		StockListAdapter grid = adapter(1000, top);

		View row = grid.getView(0, null, list);
		LinearLayout childLayout = (LinearLayout) find(row, "tzt_gridlistitem_childlayout");
		assertEquals(View.VISIBLE, childLayout.getVisibility());
		// [separator, child block]; the block holds the child's row and its own children.
		LinearLayout block = (LinearLayout) childLayout.getChildAt(1);
		// Index 1 of the block holds the child's own children, hidden while it is collapsed.
		assertEquals(View.GONE, block.getChildAt(1).getVisibility());

		// A click on the child's row expands it, and getView rebuilds the row so the change shows.
		block.getChildAt(0).performClick();
		grid.getView(0, row, list);
		// The block is read again because rebinding can replace it.
		block = (LinearLayout) childLayout.getChildAt(1);
		assertEquals(View.VISIBLE, block.getChildAt(1).getVisibility());
	}

	@Test
	public void loadedIconIsKeptForItsRow() throws Exception {
		File png = File.createTempFile("icon", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ListItem soft = item("soft", null);
		// text5 holds the icon's file URI.
		soft.text5 = png.toURI().toString();
		StockListAdapter softs = adapter(1285, soft);
		softs.getView(0, null, list);
		// Polls for up to two seconds (100 × 20 ms), idling the looper each time so that a posted
		// result can land in drawables[0].
		for (int i = 0; i < 100 && softs.drawables[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(softs.drawables[0]);
	}

	@Test
	public void itemClickSelectsTheItemsCurrentIndex() {
		ListItem a = item("a", null), b = item("b", null);
		a.text3 = a.text4 = a.text5 = b.text3 = b.text4 = b.text5 = "x";
		List items = new ArrayList(Arrays.asList(a, b));
		StockListAdapter dgsc = new StockListAdapter(AppContext.activity, list, items, 1068);
		View rowB = dgsc.getView(1, null, list);
		// Removing a after b's row is built makes b's index 0; the click has to select that
		// current index, not the 1 the row was built at.
		items.remove(a);
		rowB.performClick();
		assertEquals(0, list.selectedPosition);
	}

	@Test
	public void downloadIconOpensTheItemsAddress() {
		ListItem info = item("report", "");
		info.width1 = 1000;
		info.text3 = "http://127.0.0.1/report.pdf";
		info.iconRes = AppUtil.getDrawableId(AppContext.baseContext, "tzt_delbox_up");
		// Clicking the download icon starts an Activity whose data is the item's text3.
		find(adapter(1151, info).getView(0, null, list), "tzt_infocentermenu_download").performClick();
		Intent started = shadowOf(AppContext.activity).getNextStartedActivity();
		assertEquals(info.text3, started.getDataString());
	}
}
