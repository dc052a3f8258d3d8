/*
 * Stacks pages in a vertical layout under the title bar and shows only the top one. setPage builds
 * a page through Config, pushes it, shows it and runs its load hook; goBack pops and shows the
 * page below. show swaps contentView, wrapping non-fixed pages in a new scroll view, and always
 * refreshes the title bar.
 */
package com.brivodex.android.simple.app;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.ui.TitleBarBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time under the title bar and keeps the pages opened before it. Pages come
 * only from Config, by id; an id Config does not map leaves the current page where it is.
 */
public class ViewGroupBase extends LinearLayout {
	public TitleBarBase titleConfig;
	/** The view on screen: the current page, or the scroll view it is shown in. */
	public View contentView;
	/** The back stack; the last page is the current one. */
	public final List<BasePage> stack = new ArrayList<BasePage>();

	public ViewGroupBase(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
	}

	public BasePage currentPage() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public int getPageId() {
		return stack.isEmpty() ? 0 : currentPage().pageId;
	}

	/**
	 * The view must be a BasePage or a scroll view holding one, or the cast throws.
	 */
	public PageParams getPageParams(View view) {
		return ((BasePage) (view instanceof MyScrollView ? ((MyScrollView) view).contentView : view)).params;
	}

	/** Opens page pageId unless it is the one on screen; its load hook runs once it is shown. */
	public void setPage(int pageId, boolean flag) {
		// Asking for the page already on screen does nothing, so a page never stacks on itself.
		if (pageId == getPageId()) {
			return;
		}
		// The page gets fresh parameters; a title from BasePage.openPage reaches it through
		// AppUtil.params.
		View view = AppContext.config.create(AppContext.activity, this, pageId, new PageParams(), flag, false);
		if (view == null) {
			return;
		}
		BasePage page = (BasePage) view;
		// Pushed before show, so the title update sees it as the current page.
		stack.add(page);
		show(page);
		// The load hook runs only after the page is on screen.
		page.requestNext(false);
	}

	public void goBack() {
		// The last page is never popped.
		if (stack.size() > 1) {
			stack.remove(stack.size() - 1);
			show(currentPage());
		}
	}

	/** Shows the main page. */
	public void showDefault() {
		setPage(AppUtil.defaultPageId, false);
	}

	protected void show(BasePage page) {
		if (contentView != null) {
			removeView(contentView);
		}
		// A page shown before still sits in its old scroll view, and a view can have only one
		// parent, so it is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		contentView = page.fixed ? page : new MyScrollView(getContext(), page);
		// Height 0 with weight 1 gives the page all the space below the title bar.
		addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		updateTitle();
	}

	/** The title bar shows the current page's title and the views its type wants. */
	public void updateTitle() {
		if (titleConfig != null && currentPage() != null) {
			titleConfig.title = currentPage().params.title;
			titleConfig.updateView(getPageId());
		}
	}

	public boolean onBackKey() {
		// With no page the key counts as handled.
		return currentPage() == null || currentPage().onBackKey(KeyEvent.KEYCODE_BACK);
	}
}
