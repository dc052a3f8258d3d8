/*
 * Immutable wrapper that carries one toolbar button code to a page.
 */
package com.brivodex.android.simple.base;

/**
 * A toolbar button's message: what is the button's code, such as 1104 submit and 1105 back.
 */
public class PageMessage {
	public final int what;

	public PageMessage(int what) {
		this.what = what;
	}
}
