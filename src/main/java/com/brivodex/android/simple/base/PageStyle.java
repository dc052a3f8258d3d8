/*
 * Flags for a page's layout mode and for which of its four bars it shows.
 */
package com.brivodex.android.simple.base;

/**
 * Which bars a page layout shows; 1 shows a bar, 0 hides it.
 */
public class PageStyle {
	public int layoutMode;
	public int showTitleBar;
	public int showToolBar;
	public int showStatusBar;
	public int showMenuBar;
}
