/*
 * Tests TitleBarView, which is the group's titleConfig, across pages. It checks which of the bar's
 * seven views show on each page, that back pops to the previous page, the back button's pressed
 * image, and that back is ignored while a page is requesting. Every test starts from a new app
 * through startApp.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import static com.brivodex.android.simple.app.TestApp.group;
import static com.brivodex.android.simple.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.MainActivity;
import com.brivodex.android.simple.app.TestApp;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest {
	private MainActivity activity;

	@Before
	public void startApp() {
		activity = TestApp.start();
	}

	private TitleBarView bar() {
		return (TitleBarView) group().titleConfig;
	}

	/** Visibility of logo, left arrow, title, right arrow, back, edit and search, in row order. */
	private String views() {
		TitleBarView t = bar();
		View[] row = { t.logoView, t.leftArrow, t.titleText, t.rightArrow, t.backButton, t.editUserStockView, t.searchButton };
		StringBuilder s = new StringBuilder();
		for (View v : row) {
			// One letter per view: V for VISIBLE, i for INVISIBLE, '-' for anything else. For
			// example, "ViVi--V" means logo, title and search show, both arrows keep their space
			// while hidden, and back and edit are gone.
			s.append(v.getVisibility() == View.VISIBLE ? 'V' : v.getVisibility() == View.INVISIBLE ? 'i' : '-');
		}
		return s.toString();
	}

	@Test
	public void backFromSecondPageReturnsToFirst() {
		group().setPage(1021, false);
		assertEquals("行情", bar().titleText.getText().toString());
		// Back from 1021 returns to 2004, whose title is empty.
		bar().backButton.performClick();
		assertEquals(2004, group().getPageId());
		assertEquals("", bar().titleText.getText().toString());
		assertEquals("ViVi--V", views());
	}

	@Test
	public void groupPageAndUserStockPageViews() {
		group().setPage(1021, false);
		// On 1021 the back button shows in place of search.
		assertEquals("ViViV--", views());
		// A rotation rebuilds the bar with the same views for the page.
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(land);
		assertEquals("ViViV--", views());

		// This slice holds no 1001-type page; a plain page of that type stands on top of the stack.
		group().stack.add(new BasePage(activity, group(), 1001, new PageParams()));
		group().updateTitle();
		// Only logo, title and the edit view show; the arrows, back and search are gone.
		assertEquals("V-V--V-", views());
		// The edit view opens 1518, which the slice does not hold; the logo opens the default page.
		bar().editUserStockView.performClick();
		assertEquals(1001, group().getPageId());
		bar().logoView.performClick();
		assertEquals(AppUtil.defaultPageId, group().getPageId());
	}

	@Test
	public void backShowsPressedImageOnDownAndNormalOnUp() {
		group().setPage(1021, false);
		View back = bar().backButton;
		// Down, then up, on the same point; after each one the background is checked for the
		// resource it was made from.
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(AppUtil.getResourceId(activity, "tzt_hxsc_back_down"),
				shadowOf(back.getBackground()).getCreatedFromResId());
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(AppUtil.getResourceId(activity, "tzt_hxsc_back"),
				shadowOf(back.getBackground()).getCreatedFromResId());
	}

	@Test
	public void backWaitsWhileThePageIsRequesting() {
		group().setPage(1021, false);
		// 2604 starts a request as it opens, so the first back is ignored and the page stays.
		group().setPage(2604, false);
		bar().backButton.performClick();
		assertEquals(2604, group().getPageId());
		waitFor(() -> !group().currentPage().requesting);
		bar().backButton.performClick();
		// Once the request has ended, back pops to 1021, the page beneath.
		assertEquals(1021, group().getPageId());
	}
}
