/*
 * Checks that a plain launch, with no settings changed, leaves the shared AppContext group on page
 * 2004 with a shown WelcomePage on top.
 */
package com.brivodex.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivodex.android.simple.config.hxscuiphone.WelcomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsWelcomePage() {
		// setup() runs create, start and resume; the group is then read from the AppContext
		// singleton, not from the activity.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroupBase group = AppContext.getInstance().viewGroup;
		assertEquals(2004, group.getPageId());
		assertTrue(group.currentPage() instanceof WelcomePage);
		assertTrue(group.currentPage().isShown());
	}
}
