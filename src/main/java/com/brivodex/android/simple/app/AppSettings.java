/*
 * Loads the build's values from a properties asset once, then answers every key from the app's
 * private preferences first and the asset second. The constructor derives mode and the boolean
 * switches from those same lookups, so a value saved with putString replaces the asset's value on
 * the next construction. Page creation is passed on to the build's Config.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.config.hxscuiphone.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * This build's values, read from the settings asset, and the app's settings store: getString
 * reads what was saved with putString first, then the asset.
 */
public class AppSettings {
	private static final String ASSET = "tztsettings.properties";
	public final Config appConfig = new Config();
	private final Properties values = new Properties();
	private final SharedPreferences saved;
	/** The build's version type; every page that asks for the mode, app type or action code reads it. */
	public int mode;
	public boolean isPad;
	public boolean useInfoList;
	public boolean noPrereq;
	public boolean isSkipLogin;
	public boolean isUpdateDisabled;
	public String suffix;

	public AppSettings(Context context) {
		// A missing or unreadable asset ends construction with IllegalStateException, so
		// AppContext.setup cannot go on without it.
		try (Reader in = new InputStreamReader(context.getAssets().open(ASSET), "UTF-8")) {
			values.load(in);
		} catch (Exception e) {
			throw new IllegalStateException("settings asset " + ASSET + " missing", e);
		}
		saved = context.getSharedPreferences("tztsettings", Context.MODE_PRIVATE);
		// 0 when versiontype is absent or not a number.
		mode = AppUtil.parseInt(getString("versiontype", 0));
		isPad = flag("padmode");
		useInfoList = flag("useinfolist");
		noPrereq = flag("noprereq");
		isSkipLogin = flag("skiplogin");
		isUpdateDisabled = flag("updatedisabled");
		suffix = getString("suffix", 0);
	}

	private boolean flag(String key) {
		// Only the exact text true turns a switch on; True or 1 leave it off.
		return "true".equals(getString(key, 0));
	}

	/**
	 * The table number names where a value belongs in the maker's layout; this build keeps one
	 * table, so every key is looked up the same way.
	 */
	public String getString(String key, int table) {
		// A saved value wins, the asset comes next, and "" is returned when neither has the key;
		// table does not change the lookup.
		return saved.getString(key, values.getProperty(key, ""));
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		saved.edit().putString(key, value).commit();
	}

	public boolean isTrade() {
		return flag("trade");
	}

	public boolean isQuote() {
		return flag("quote");
	}

	public boolean isMarket() {
		return flag("market");
	}

	public View create(Activity activity, View parent, int pageId, PageParams params, boolean flag, boolean flag1) {
		return appConfig.createPage(activity, parent, pageId, params, flag, flag1);
	}
}
