/*
 * Contract for views that step their content forward or backward.
 */
package com.brivodex.android.simple.ui;

/**
 * A page view whose content the title bar's arrows switch, to the next or the previous one.
 */
public interface SwitchableView {
	void switchPage(boolean next);
}
