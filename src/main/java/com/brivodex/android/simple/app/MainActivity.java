/*
 * Launches the app: it builds the session, installs a phone view group as the whole screen and
 * opens the first page. It passes back keys to the group and orientation changes to the title bar.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The launcher: sets the app up, puts the view group on screen and opens the welcome page.
 */
public class MainActivity extends Activity {
	private PhoneViewGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before PhoneViewGroup is built, since its constructor reads AppContext.config.
		AppContext.setup(this);
		group = new PhoneViewGroup(this);
		// Registered before the first page opens, so AppContext.getCurrentPageId and isChildPage
		// see this group.
		AppContext.getInstance().viewGroup = group;
		setContentView(group);
		group.setPage(2004, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed when the group handles it; any other key, or an unhandled back
		// key, goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && group.onBackKey() || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		group.titleConfig.onConfigChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
}
