/*
 * Thin wrapper over android.util.Log at info and warning levels, plus a helper that turns a
 * throwable's stack trace into a string.
 */
package com.brivodex.android.simple.tool;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's log: one call for a line, one for a warning, one for a stack trace as text. An
 * instance logs under its own tag.
 */
public class Log {
	private final String tag;

	public Log(String tag) {
		this.tag = tag;
	}

	public void log(String text) {
		log(tag, text);
	}

	public static void log(String tag, String text) {
		// String.valueOf turns a null text into "null", so a null message is logged instead of
		// failing.
		android.util.Log.i(tag, String.valueOf(text));
	}

	public static void warn(String tag, String text) {
		android.util.Log.w(tag, String.valueOf(text));
	}

	public static String stackTraceOf(Throwable e) {
		StringWriter out = new StringWriter();
		// The trace, including causes, is written into an in-memory buffer instead of stderr.
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
