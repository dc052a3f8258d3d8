/*
 * Tests the welcome page 2004. Its clickable image opens login page 2001, back goes from the login
 * to the welcome page and then finishes the Activity, and the start-up chain, run with different
 * versiontype settings, ends with prereqOver set.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import static com.brivodex.android.simple.app.TestApp.group;
import static com.brivodex.android.simple.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivodex.android.simple.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {
	/**
	 * A depth-first search for the first ImageView that has a click listener; it returns null if
	 * there is none, and the caller's performClick then throws.
	 */
	private static View clickable(View v) {
		if (v instanceof ImageView && v.hasOnClickListeners()) {
			return v;
		}
		// The instanceof check in the loop condition stops views that are not groups from being
		// cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = clickable(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void loginButtonOpensLogin() {
		TestApp.start();
		WelcomePage welcome = (WelcomePage) group().stack.get(0);
		assertTrue(welcome.headView.isShown());
		clickable(welcome).performClick();
		assertEquals(2001, group().getPageId());
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both down and up are sent, because an Activity handles back on key up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backReturnsFromLoginThenLeavesTheApp() {
		Activity activity = TestApp.start();
		clickable(group().stack.get(0)).performClick();
		pressBack(activity);
		assertEquals(2004, group().getPageId());
		// The first back only pops the login page; with one page left, the second back finishes
		// the Activity.
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fadeModeLeavesAfterChainReply() {
		TestApp.start("versiontype", "0");
		WelcomePage welcome = (WelcomePage) group().stack.get(0);
		// With versiontype 0, the app moves from the welcome page to 2001 by itself once the chain
		// has replied; alpha above 50 shows the fade had run.
		waitFor(() -> group().getPageId() == 2001);
		assertTrue(welcome.prereqOver);
		assertTrue(welcome.alpha > 50);
	}

	@Test
	public void failedStepMovesChainOn() {
		TestApp.start("versiontype", "2200");
		WelcomePage welcome = (WelcomePage) group().stack.get(0);
		// With versiontype 2200 a step fails, yet both flags are still set and the chain is marked
		// as over.
		waitFor(() -> welcome.reqFlagA && welcome.reqFlagB);
		assertTrue(welcome.prereqOver);
	}
}
