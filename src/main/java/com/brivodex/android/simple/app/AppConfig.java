/*
 * Lists the questions a build's Config answers. ViewGroupBase, PhoneViewGroup and
 * AppSettings.create reach page construction through createPage. Packet multiplies the connect and
 * read timeouts it gets from Config by 1000, so they count seconds.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.base.PageStyle;
import com.brivodex.android.simple.host.TztWebHttpServer;

/**
 * What a build's Config tells the app: which page class each page id gets, and its fixed values.
 */
public interface AppConfig {
	/**
	 * Returns the page view for pageId, or null when the id is not mapped, in which case
	 * ViewGroupBase keeps its current page.
	 */
	View createPage(Activity activity, View parent, int pageId, PageParams params, boolean flag, boolean flag1);

	void showBinaryFile(TztWebHttpServer context, byte[] data, String file, String fileName, String title);

	boolean isSupported();

	boolean isHiddenPage(int pageCode);

	boolean isFixedPage(int pageCode);

	boolean isNavigablePage(int pageCode);

	int getConnectTimeout();

	int getReadTimeout();

	/**
	 * Appended by Packet to any address written without a port.
	 */
	int getPort();

	String getPackageName();

	int getThemeColor();

	int getShadowColor();

	int getBackgroundColor();

	int getButtonColor();

	int getMaxHeight();

	int getLoadMode();

	int getColumnCount();

	int getRowCount();

	int getWindowFlags();

	int getSortMode();

	boolean isNightMode();

	boolean isLegacyMode();

	boolean isCacheEnabled();

	boolean isDebugMode();

	boolean isLandscape();

	boolean isTouchEnabled();

	int getDefaultTab();

	PageStyle getPageStyle();

	boolean isScrollLocked();

	boolean isShowTitle();
}
