package com.brivodex.android.simple.app;

import android.os.Handler;
import android.os.Looper;

import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.listener.ListenerRegistry;
import com.brivodex.android.simple.tool.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the server and its reply. send() has the page build it, posts it as a form to
 * the address list it names, and hands the reply to the page on the main thread.
 */
public class Packet {
	/**
	 * Replies are handed to pages through this main-thread handler.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final int requestType;
	private final int addressList;
	public final BasePage page;
	public int errorNo;
	public String message = "";
	/**
	 * Starts empty, so its getters return null or 0 until a reply has been parsed.
	 */
	public Response response = new Response(new HashMap<String, String>());
	public boolean showLoading = true;
	public boolean background;
	public boolean cancelable = true;
	/**
	 * Insertion order is kept, so fields go into the body in the order they were put.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private String phone;
	/**
	 * Checked on the main thread when the reply arrives, to drop replies of cancelled requests.
	 */
	private volatile boolean cancelled;

	/** addressList: 0 trade, 1 quote, 2 market, 3 the balancer's main address. */
	public Packet(int requestType, int addressList, BasePage page) {
		this.requestType = requestType;
		this.addressList = addressList;
		this.page = page;
	}

	public void reset() {
		fields.clear();
	}

	public void put(String key, String value) {
		fields.put(key, value == null ? "" : value);
	}

	public void setPhone(String mobile) {
		phone = mobile;
	}

	/** The session's identity: its mobile and check key. */
	public void addBaseParams() {
		put("MobileCode", AppContext.savedMobile);
		put("CHECKKEY", AppContext.savedCheckKey);
	}

	public void cancel() {
		cancelled = true;
		AppContext.getInstance().pending.remove(this);
	}

	public void send() {
		// A resend clears an earlier cancel.
		cancelled = false;
		if (page != null) {
			// The page fills the fields before the body is built from them.
			page.buildRequest(this);
			if (showLoading) {
				page.setLoading(true, false, 0);
			}
		}
		final AppContext app = AppContext.getInstance();
		// Listed before the thread starts, so cancel works while the request is in flight.
		app.pending.add(this);
		// For requestType 100 and field A = "x y" the body reads Action=100&Mobile=<mobile>&A=x+y;
		// a field named Mobile replaces the value in place, keeping its first position.
		final StringBuilder body = new StringBuilder("Action=" + requestType);
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("Mobile", phone != null ? phone : AppContext.savedMobile);
		all.putAll(fields);
		for (Map.Entry<String, String> e : all.entrySet()) {
			body.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		AddressList[] lists = { app.primaryAddresses, app.secondaryAddresses, app.tertiaryAddresses, app.mainAddress };
		// addressList must be 0 to 3; the address in use is read now, so a later set affects only
		// later requests.
		String address = lists[addressList].activeUrl;
		final String url = "http://" + address + (address.contains(":") ? "" : ":" + AppContext.config.appConfig.getPort()) + "/";
		// Each request gets its own thread so the network call stays off the main thread; the
		// reply is posted back to it.
		new Thread(new Runnable() {
			public void run() {
				final String reply = post(url, body.toString());
				mainHandler.post(new Runnable() {
					public void run() {
						deliver(reply);
					}
				});
			}
		}).start();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Returns null on any failure, including timeouts and HTTP error statuses, where
	 * getInputStream throws.
	 */
	private static String post(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The configured timeouts are in seconds.
			conn.setConnectTimeout(AppContext.config.appConfig.getConnectTimeout() * 1000);
			conn.setReadTimeout(AppContext.config.appConfig.getReadTimeout() * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.log("Packet", url + " " + e);
			return null;
		}
	}

	private void deliver(String reply) {
		// Removed even when cancelled, so pending never keeps a finished request.
		AppContext.getInstance().pending.remove(this);
		if (cancelled) {
			return;
		}
		Map<String, String> values = new HashMap<String, String>();
		// A null or non-JSON reply throws here, so errorNo becomes -1 and the fixed message is
		// used; a JSON reply without errorno counts as errorNo 0.
		try {
			JSONObject json = new JSONObject(reply);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// Each top-level value is kept as text.
				values.put(key, json.getString(key));
			}
			response = new Response(values);
			errorNo = response.getInt("errorno");
			message = response.getString("errormessage");
		} catch (Exception e) {
			errorNo = -1;
			message = "网络连接失败，请稍后再试";
		}
		if (page != null) {
			// For no reply, handleNoResponse runs first and then onRequestMessage, since errorNo
			// is -1.
			if (reply == null) {
				page.handleNoResponse(this);
			}
			// A forced update (-203009) is the login's own outcome, handled by onResponse.
			if (errorNo >= 0 || errorNo == -203009) {
				page.onResponse(this);
			} else {
				page.onRequestMessage(message, errorNo, this);
			}
		}
		// The listener hears every delivered reply, errors included, even one with no page.
		if (ListenerRegistry.listener != null) {
			ListenerRegistry.listener.onResult(requestType, errorNo, this);
		}
	}

	/** How many rows end with the character c (13 for CR, 10 for LF). */
	public static int countRows(String s, int c) {
		int n = 0;
		// For example "a|\r\nb|\r\n" with 13 counts 2.
		for (int i = s.indexOf(c); i >= 0; i = s.indexOf(c, i + 1)) {
			n++;
		}
		return n;
	}

	/** The first rows of a grid, each split into its |-ended fields. */
	public static String[][] parseGrid(String s, int rows) {
		// String.split drops trailing empty lines, and rows caps how many lines are used.
		String[] lines = s.split("\r?\n");
		String[][] grid = new String[Math.min(rows, lines.length)][];
		for (int i = 0; i < grid.length; i++) {
			grid[i] = AppUtil.split(lines[i], '|');
		}
		return grid;
	}

	/** A row's |-ended fields in an array of at least size entries; the unused ones are null. */
	public static String[] split(String row, int size) {
		String[] fields = AppUtil.split(row, '|');
		// For example "a|b|" with size 4 gives [a, b, null, null]; more fields than size are all
		// kept.
		String[] result = new String[Math.max(size, fields.length)];
		System.arraycopy(fields, 0, result, 0, fields.length);
		return result;
	}

	public byte[] unpack(byte[] data, int offset, int length) {
		// Copies length bytes starting at offset.
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return part;
	}

	/** The big-endian number the bytes hold. */
	public int readValue(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			// For example {0x01, 0x02} gives 1*256 + 2 = 258; bytes beyond four shift the oldest
			// out of the int.
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	/** The reply's values by key; index keys hold a column number. */
	public static class Response {
		private final Map<String, String> values;

		Response(Map<String, String> values) {
			this.values = values;
		}

		public String getString(String key) {
			return values.get(key);
		}

		public int getInt(String key) {
			return AppUtil.parseInt(values.get(key));
		}

		public int getIndex(String key, int defaultIndex) {
			// The default applies only when the key is absent; a present non-numeric value gives
			// 0.
			return values.containsKey(key) ? getInt(key) : defaultIndex;
		}
	}
}
