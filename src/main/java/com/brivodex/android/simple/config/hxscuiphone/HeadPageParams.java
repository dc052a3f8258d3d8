/*
 * Constants the head page is set up with. NEXT_PAGE copies AppUtil.NEXT_PAGE, so the two always
 * hold the same value.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import com.brivodex.android.simple.app.AppUtil;

/**
 * Parameters of the head page (1000) shown inside the welcome page: listed inside, as the portal
 * page, going on to the login and opened from the welcome page.
 */
class HeadPageParams {
	static final int PAGE_INTERNAL = 1;
	static final int PAGE_PORTAL = 1000;
	static final int NEXT_PAGE = AppUtil.NEXT_PAGE;
	static final int FROM_JYLOGIN = 2004;
}
