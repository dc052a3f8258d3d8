/*
 * Holds the app's whole session in statics and in one instance that setup rebuilds for each
 * launching Activity. setup resets the statics and reads AppSettings first, because the account,
 * client version, server address and saved stocks all come from it. Packet sends through the four
 * address lists and keeps its in-flight requests in pending. BasePage records its dialogs in
 * dialogs, and the view group registered in viewGroup answers the page queries. Everything here
 * assumes setup has run, since the helpers use activity, baseContext, config and instance without
 * null checks.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.tool.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The app's session: the Activity and Context, this build's settings, the server addresses, the
 * login state and the user's stocks. Pages reach it as appContext.
 */
public class AppContext {
	public static Activity activity;
	public static Context baseContext;
	public static AppSettings config;
	public static Account account;
	public static AppContext instance;
	/**
	 * Rebuilt by setup from the userstocks setting; saveUserStocks writes the same name|code|type|
	 * layout back.
	 */
	public static Vector<StockRecord> userStocks = new Vector<StockRecord>();
	/**
	 * Sent by Packet.addBaseParams with every request that asks for the session's identity, and as
	 * the default Mobile field of every request.
	 */
	public static String savedMobile = "";
	public static String savedCheckKey = "";
	public static boolean relogin;
	public static boolean welcomeShown;
	public static boolean largeScreen;
	public static boolean showDialog;
	public static String opType = "0";
	/** The line of PARAM_STOCKDETAIL_CONTENT that a card form is built from. */
	public static int splitLineIndex;
	/**
	 * Grows for the life of the process; setup empties it and log appends to it.
	 */
	public static final StringBuilder errorLog = new StringBuilder();
	/** Pages waiting for the login to finish, -80 for going back. */
	private static final Vector<Integer> results = new Vector<Integer>();

	/**
	 * The order primary, secondary, tertiary, main is the index order Packet uses for its
	 * addressList argument 0 to 3.
	 */
	public final AddressList primaryAddresses = new AddressList();
	public final AddressList secondaryAddresses = new AddressList();
	public final AddressList tertiaryAddresses = new AddressList();
	public final AddressList mainAddress = new AddressList();
	/**
	 * Packet.send adds a request here before its thread starts, and deliver or cancel removes it.
	 */
	public final List<Packet> pending = new ArrayList<Packet>();
	/** The message dialogs on screen, with their message ids. */
	public final Map<Dialog, Integer> dialogs = new LinkedHashMap<Dialog, Integer>();
	public ViewGroupBase viewGroup;
	public String clientVersion;
	public String updateUrl = "";
	public String rowBuffer = "";
	public String logVolume = "0";
	public String fromSource;
	public SourceInfo sourceInfo;
	public String primaryMobile = "";
	public String fallbackMobile = "";
	public String deviceType;
	public boolean sessionReady;
	public boolean addressReady;
	public boolean loginFlow;
	public boolean showLogin;
	public boolean timedOut;
	public int loginMode;
	public int promptCount;
	public int speedLevel;
	public int screenWidth;
	public int screenHeight;
	public int fontSize = 16;
	public int textStyle = 16;
	public int baseTextSize = 16;
	/**
	 * Counted by initSession; isNewSession reads it.
	 */
	private int sessionCount;

	public static AppContext getInstance() {
		return instance;
	}

	/** Sets the app up for an Activity: a new session, settings, the account, addresses, the user's stocks. */
	public static AppContext setup(Activity mainActivity) {
		savedMobile = "";
		savedCheckKey = "";
		relogin = false;
		welcomeShown = false;
		// These statics outlive an Activity, so a second launch clears the previous session's
		// results and error log.
		results.clear();
		errorLog.setLength(0);
		activity = mainActivity;
		baseContext = mainActivity;
		// Must come first: the account, version, server address and stocks below are all read from
		// these settings.
		config = new AppSettings(baseContext);
		account = new Account(config.getString("fundaccount", 0));
		instance = new AppContext();
		instance.clientVersion = config.getString("version", 0);
		String server = config.getString("serveraddress", 0);
		// All four lists start from the same address, and modify true makes it the base that
		// refreshAddresses falls back to.
		for (AddressList list : new AddressList[] { instance.primaryAddresses, instance.secondaryAddresses,
				instance.tertiaryAddresses, instance.mainAddress }) {
			list.set(server, true);
		}
		instance.screenWidth = getScreenWidth();
		instance.screenHeight = getScreenHeight();
		userStocks = new Vector<StockRecord>();
		// Each row needs name, code and type fields; a type that is not a number becomes 0.
		String[][] rows = AppUtil.toTable(config.getString("userstocks", 0));
		for (int i = 0; i < rows.length; i++) {
			userStocks.add(new StockRecord(rows[i][0], rows[i][1], AppUtil.parseInt(rows[i][2])));
		}
		return instance;
	}

	public static String assetPath(String name) {
		return "file:///android_asset/" + name;
	}

	/**
	 * False when there is no connectivity service, no active network, or one that is not
	 * connected.
	 */
	public static boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) baseContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOffline() {
		return !checkNetwork();
	}

	public static boolean hasResult() {
		return !results.isEmpty();
	}

	public static int getResult(int index) {
		return results.get(index);
	}

	public static void clearResult() {
		results.clear();
	}

	public static int getCurrentPageId() {
		return instance.viewGroup == null ? 0 : instance.viewGroup.getPageId();
	}

	public static AppSettings getSettings() {
		return config;
	}

	public static int getScreenWidth() {
		return baseContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return baseContext.getResources().getDisplayMetrics().heightPixels;
	}

	/** Reads the device's own line number and type, for a login page that has no saved mobile. */
	public static void initPlatform(Context context) {
		// A missing telephony permission or service lands in the catch, so setup goes on and
		// primaryMobile keeps its empty default.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			instance.primaryMobile = tm.getLine1Number() == null ? "" : tm.getLine1Number();
		} catch (Exception e) {
			Log.log("initPlatform", Log.stackTraceOf(e));
		}
		// Set even when reading the line number failed.
		instance.deviceType = android.os.Build.MODEL;
	}

	/** Group pages (1000-1099 in group 1) open from the main menu; child pages open from them. */
	public static boolean isPageInGroup(int pageType, int group) {
		// For example 1021 gives 1021/1000 = 1 and 1021%1000 = 21 < 100, so it is in group 1; 1150
		// gives 150 and is not; 2001 is group 2.
		return pageType / 1000 == group && pageType % 1000 < 100;
	}

	public static boolean isChildPage(int pageType) {
		// Decided from the back stack alone: true when the page just below the current one is a
		// group 1 page.
		return instance.viewGroup != null && instance.viewGroup.stack.size() > 1
				&& isPageInGroup(instance.viewGroup.stack.get(instance.viewGroup.stack.size() - 2).pageId, 1);
	}

	/** Logs an error line and keeps it for the error report (request 41040). */
	public static void log(String text) {
		Log.log("AppContext", text);
		// Appended with no separator between entries.
		errorLog.append(text);
	}

	public ViewGroupBase getView(int pageId) {
		return viewGroup;
	}

	public int getPageType(int pageId) {
		return viewGroup == null ? 0 : viewGroup.getPageId();
	}

	public boolean isBusy(View group) {
		// True only for a ViewGroupBase whose current page has a request in flight.
		BasePage page = group instanceof ViewGroupBase ? ((ViewGroupBase) group).currentPage() : null;
		return page != null && page.requesting;
	}

	public int scale(int dp) {
		// Converts dp to pixels, rounded: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * baseContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getRowHeight() {
		return scale(44);
	}

	public void initSession() {
		sessionCount++;
		timedOut = false;
	}

	public boolean isNewSession() {
		// True until initSession has run a second time.
		return sessionCount <= 1;
	}

	public void dismissKeyboard() {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public String hardwareNo() {
		return Settings.Secure.getString(baseContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void clearDialogs() {
		for (Dialog d : dialogs.keySet()) {
			d.dismiss();
		}
		// Every dialog is dismissed before the map is emptied, so none stays on screen untracked.
		dialogs.clear();
	}

	public void clearPending() {
		// Iterates a copy because Packet.cancel removes itself from pending, which would break
		// iteration over the list itself.
		for (Packet p : new ArrayList<Packet>(pending)) {
			p.cancel();
		}
	}

	public boolean hasPendingUpdate() {
		for (Dialog d : dialogs.keySet()) {
			int id = dialogs.get(d);
			// Only dialogs still showing count; the ids come from BasePage.showDialog.
			if (d.isShowing() && (id == 934 || id == 935)) {
				return true;
			}
		}
		return false;
	}

	public void dismissView(ViewGroupBase group) {
		((Activity) group.getContext()).finish();
	}

	public void showPage(int pageId, String title, String url, ViewGroupBase group) {
		group.setPage(pageId, false);
	}

	/** Opens the update address in the browser. */
	public void startUpdate(Activity act, String url, boolean download, ViewGroupBase group) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void refreshAddresses() {
		// Only lists whose address in use is empty go back to their base.
		primaryAddresses.reset();
		secondaryAddresses.reset();
		tertiaryAddresses.reset();
		mainAddress.reset();
	}

	/** Redraws the group's title bar once the session's state has changed. */
	public void refresh(Activity act, boolean afterLogin) {
		if (viewGroup != null) {
			viewGroup.updateTitle();
		}
	}

	public boolean isUserStock(StockRecord record) {
		return userStocks.contains(record);
	}

	public void saveUserStocks(Vector<StockRecord> stocks, int maxCount, boolean notify) {
		StringBuilder rows = new StringBuilder();
		// Writes at most maxCount rows, each ending in CRLF, the layout AppUtil.toTable reads back
		// in setup.
		for (int i = 0; i < stocks.size() && i < maxCount; i++) {
			StockRecord r = stocks.get(i);
			rows.append(r.name).append('|').append(r.code).append('|').append(r.type).append("|\r\n");
		}
		config.putString("userstocks", rows.toString());
	}

	/** The fund account this build trades with. */
	public static class Account {
		public final String accountNo;

		Account(String accountNo) {
			this.accountNo = accountNo;
		}
	}
}
