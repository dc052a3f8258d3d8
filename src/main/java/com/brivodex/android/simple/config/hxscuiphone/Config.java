package com.brivodex.android.simple.config.hxscuiphone;

import android.app.Activity;
import android.view.View;

import com.brivodex.android.simple.app.AppConfig;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.base.PageStyle;
import com.brivodex.android.simple.host.TztWebHttpServer;
import com.brivodex.android.simple.page.CardFormPage;
import com.brivodex.android.simple.page.FundListPage;
import com.brivodex.android.simple.page.QuotePage;
import com.brivodex.android.simple.page.TradeListPage;

import org.lanreren.core.ShowBinaryFile;

/**
 * Configuration for this build. It maps page ids to page classes and lists which ids are fixed or
 * navigable.
 */
public class Config implements AppConfig {
	public final boolean enabled = true;
	/**
	 * getConnectTimeout and getReadTimeout return these values as they are; callers decide the
	 * units.
	 */
	public int connectTimeout = 40;
	public int readTimeout = 60;
	public int port = 2050;
	public final String packageName = "tzt.hxsc.android";
	public final int themeColor = 0xD9D9D9;
	public final int shadowColor = 0x0;
	public final int backgroundColor = 0xFFFFFF;
	public final int buttonColor = 0x385993;
	public final boolean scrollable = false;
	public final boolean showTitle = true;
	public final int maxHeight = 2700;
	public final boolean pagingEnabled = true;
	public final int loadMode = 0;
	public final int columnCount = 2;
	public final int rowCount = 2;
	public final int sortMode = 0;
	public final boolean cacheEnabled = false;
	public final boolean debugMode = false;
	public final boolean landscape = false;
	public final int defaultTab = 1;

	@Override
	public View createPage(Activity activity, View parent, int pageId, PageParams params, boolean flag, boolean flag1) {
		BasePage page;
		switch (pageId) {
			case 1021:
				page = new QuotePage(activity, parent, pageId, params);
				break;
			case 1212:
			case 1213:
				page = new CardFormPage(activity, parent, pageId, params);
				break;
			case 1501:
				page = new TitleBarView(activity, parent, pageId, params);
				break;
			// All of these ids share TradeListPage, which tells them apart by pageId.
			case 1609:
			case 1610:
			case 1612:
			case 1614:
			case 1617:
			case 1618:
			case 1549:
				page = new TradeListPage(activity, parent, pageId, params);
				break;
			case 2001:
				page = new MarketLoginView(activity, parent, pageId, params);
				break;
			case 2004:
				page = new WelcomePage(activity, parent, pageId, params);
				break;
			case 2604:
			case 2605:
				page = new FundSubscribeView(activity, parent, pageId, params);
				break;
			case 2608:
			case 2609:
			case 2610:
			case 2611:
			case 2615:
				page = new FundListPage(activity, parent, pageId, params);
				break;
			default:
				page = null;
				break;
		}
		return page;
	}

	@Override
	public void showBinaryFile(TztWebHttpServer context, byte[] data, String file, String fileName, String title) {
		new ShowBinaryFile(context, data, file, fileName, title);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean isHiddenPage(int pageCode) {
		return false;
	}

	@Override
	public boolean isFixedPage(int pageCode) {
		switch (pageCode) {
			case 1003:
			case 1004:
			case 1020:
			case 1021:
			case 1025:
			case 1031:
			case 1032:
			case 1033:
			case 1240:
			case 1241:
			case 1242:
			case 1250:
			case 1252:
			case 1257:
			case 1511:
			case 1600:
			case 1601:
			case 1602:
				return true;
		}
		return false;
	}

	@Override
	public boolean isNavigablePage(int pageCode) {
		switch (pageCode) {
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1007:
			case 1008:
			case 1009:
			case 1011:
			case 1012:
			case 1020:
			case 1021:
			case 1024:
			case 1025:
			case 1029:
			case 1031:
			case 1032:
			case 1033:
			case 1133:
			case 1134:
			case 1172:
			case 1173:
			case 1174:
			case 1176:
			case 1178:
			case 1240:
			case 1241:
			case 1242:
			case 1251:
			case 1505:
			case 1516:
			case 1600:
			case 1601:
			case 1602:
				return true;
		}
		return false;
	}

	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public int getReadTimeout() {
		return readTimeout;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public int getThemeColor() {
		return themeColor;
	}

	@Override
	public int getShadowColor() {
		return shadowColor;
	}

	@Override
	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public int getButtonColor() {
		return buttonColor;
	}

	@Override
	public int getMaxHeight() {
		return maxHeight;
	}

	@Override
	public int getLoadMode() {
		return loadMode;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public int getWindowFlags() {
		return 257;
	}

	@Override
	public int getSortMode() {
		return sortMode;
	}

	@Override
	public boolean isNightMode() {
		return false;
	}

	@Override
	public boolean isLegacyMode() {
		return false;
	}

	@Override
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public boolean isLandscape() {
		return landscape;
	}

	@Override
	public boolean isTouchEnabled() {
		return true;
	}

	@Override
	public int getDefaultTab() {
		return defaultTab;
	}

	@Override
	public PageStyle getPageStyle() {
		// A new PageStyle is created on each call, so one caller's changes never reach another.
		PageStyle style = new PageStyle();
		style.layoutMode = 0;
		style.showTitleBar = 1;
		style.showToolBar = 1;
		style.showStatusBar = 1;
		style.showMenuBar = 1;
		return style;
	}

	@Override
	public boolean isScrollLocked() {
		return false;
	}

	@Override
	public boolean isShowTitle() {
		return false;
	}

	public Config() {
	}
}
