/*
 * Holds the views and sizes shared by every title bar and the actions its buttons take; a subclass
 * builds the views and implements updateView and onConfigChanged. Each action goes through the
 * owning group: parentGroup is cast to ViewGroupBase to read the page id and refresh the title,
 * and to PadViewGroup to switch content, so the bar must sit in a group of that type before these
 * are called. The logo, search and edit actions call goToPage with a fixed id and false.
 */
package com.brivodex.android.simple.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.PadViewGroup;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;

/**
 * The title bar page (1501): the views a build's bar shows and what its buttons do in the group.
 */
public abstract class TitleBarBase extends BasePage {
	/** The current page's title, set by the group. */
	public String title = "";
	public TextView titleText;
	public ImageView logoView;
	public ImageView editUserStockView;
	public Button backButton;
	public Button searchButton;
	public Button leftArrow;
	public Button rightArrow;
	public LinearLayout titleLayout;
	public int arrowWidth;
	public int averageIconWidth;
	public int currentPageType;
	/** Which half of the title was last touched; true is the right half. */
	public boolean clickedRightHalf = true;
	/**
	 * One listener instance opens page 1518 on any click, whichever view it is attached to.
	 */
	public View.OnClickListener editUserStockListener = new View.OnClickListener() {
		public void onClick(View v) {
			goToPage(1518, false);
		}
	};

	public TitleBarBase(Context context, View parent, int pageType, PageParams params) {
		super(context, parent, pageType, params);
	}

	public abstract void updateView(int pageType);

	public abstract void onConfigChanged(boolean isLand);

	public int getPageType() {
		// Returns the id of the page the group is showing, not this bar's own pageType; it throws
		// ClassCastException if parentGroup is not a ViewGroupBase.
		return ((ViewGroupBase) parentGroup).getPageId();
	}

	public int getTitleHeight() {
		// Both heights are fixed values passed through appContext.scale, so they follow the device
		// scale.
		return appContext.scale(48);
	}

	public int getIconHeight() {
		return appContext.scale(30);
	}

	/** What is left of the screen's width for the title beside the icons and arrows. */
	public int getTitleTextWidth(int iconWidth) {
		// Depends on arrowWidth being set first. Example: screen 720, icon 96 and arrows 40 give
		// 720 - 288 - 80 = 352; a screen too narrow for the icons gives 0, so the width is never
		// negative.
		return Math.max(getScreenWidth() - 3 * iconWidth - 2 * arrowWidth, 0);
	}

	public TextView createTextView(String text, int color, int textSize, int width, int gravity) {
		// The width is applied through the LinearLayout params below, so the label sizes as asked
		// only inside a LinearLayout; single-line keeps a long title from wrapping.
		TextView view = createLabel(text, color, textSize, 0, gravity);
		view.setSingleLine(true);
		view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void refreshTitle() {
		((ViewGroupBase) parentGroup).updateTitle();
	}

	/** Switches a switchable page to its next (right) or previous content. */
	public void switchPage(View arrow, boolean right) {
		// Throws ClassCastException unless the group is a PadViewGroup.
		if (right) {
			((PadViewGroup) parentGroup).nextPage();
		} else {
			((PadViewGroup) parentGroup).previousPage();
		}
	}

	public void onLogoClicked() {
		// defaultPageId is read at click time, so a later change to it applies to the next click.
		goToPage(AppUtil.defaultPageId, false);
	}

	public void openSearch() {
		goToPage(1107, false);
	}
}
