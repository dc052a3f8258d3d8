/*
 * Gathers static helpers shared by pages and AppContext. Resource lookups go by name through the
 * package's resources and return 0 when nothing matches. The text parsers return 0 instead of
 * throwing, and split and toTable read the |-ended rows the settings and server use. params
 * carries values from one page to the next until a reader removes them.
 */
package com.brivodex.android.simple.app;

import android.content.Context;
import android.graphics.Color;

import com.brivodex.android.simple.tool.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers: resources by name, text checks and the page parameters one page leaves for the
 * next.
 */
public class AppUtil {
	/** The phone-code login follows the welcome page. */
	public static final int NEXT_PAGE = 2001;
	/** The page after login, and the logo's target. */
	public static int defaultPageId = 1021;
	public static int disabledColor = Color.GRAY;
	public static int itemBackground = Color.rgb(32, 32, 32);
	/** Row labels of the quote tables: five levels first, ten levels last. */
	public static final String[][] columnLayouts = {
			{ "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" },
			{ "最新", "涨跌", "幅度", "总手" },
			{ "今开", "最高", "最低", "昨收" },
			{ "现手", "均价", "外盘", "内盘" },
			{ "卖十", "卖九", "卖八", "卖七", "卖六", "卖五", "卖四", "卖三", "卖二", "卖一",
					"买一", "买二", "买三", "买四", "买五", "买六", "买七", "买八", "买九", "买十" } };
	public static final Log primaryLog = new Log("trade");
	public static final Log secondaryLog = new Log("quote");
	public static final Log tertiaryLog = new Log("market");
	/** Parameters a page leaves for the page it opens, such as PARAM_TITLE. */
	public static final Map<String, String> params = new HashMap<String, String>();

	public static int getResourceId(Context context, String name) {
		int id = getDrawableId(context, name);
		// A drawable of that name wins over a color; 0 when neither exists.
		return id != 0 ? id : context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/** The parameter's value, "" when unset; remove takes it away once read. */
	public static String getParam(String name, boolean remove) {
		// With remove the value is taken out, so a second read returns "".
		String value = remove ? params.remove(name) : params.get(name);
		return value == null ? "" : value;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A decimal amount such as 100 or 100.50; positive also refuses zero. */
	public static boolean isValidAmount(String s, boolean positive) {
		// "12.5" and "100.50" pass, while "12.345", ".5" and "-1" fail; with positive, "0.00"
		// passes the pattern but fails because it parses to 0.
		if (isBlank(s) || !s.trim().matches("\\d+(\\.\\d{1,2})?")) {
			return false;
		}
		return !positive || parseAmount(s) > 0;
	}

	public static double parseAmount(String s) {
		try {
			// Null input throws inside the try, so it also yields 0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String s) {
		try {
			// Surrounding spaces are trimmed; null, non-numeric or out-of-range text gives 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Splits at each separator; text after the last one is a part too, nothing after it is not. */
	public static String[] split(String s, char separator) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		// For example "a|b|" gives [a, b], "a||b" gives [a, "", b], "|a" gives ["", a] and ""
		// gives no parts.
		for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
			parts.add(s.substring(start, i));
			start = i + 1;
		}
		if (start < s.length()) {
			parts.add(s.substring(start));
		}
		return parts.toArray(new String[0]);
	}

	/** A table of label|code| rows, one a line, as the settings hold them. */
	public static String[][] toTable(String s) {
		// The row limit is the number of CR characters, so a last line without CRLF is dropped and
		// LF-only text yields no rows.
		return isEmpty(s) ? new String[0][] : Packet.parseGrid(s, Packet.countRows(s, 13));
	}
}
