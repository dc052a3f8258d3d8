/*
 * Splits the From value into its |-ended fields; a trailing | adds no empty field.
 */
package com.brivodex.android.simple.app;

/**
 * Where the login came from, as the server's From value names it: channel|branch|...
 */
public class SourceInfo {
	public final String[] fields;

	public SourceInfo(String source) {
		fields = AppUtil.split(source, '|');
	}
}
