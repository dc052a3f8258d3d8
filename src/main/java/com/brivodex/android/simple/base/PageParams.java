/*
 * Mutable parameter bag shared between a page and whoever opens it. Fields start at Java defaults,
 * except title and hsString, which start empty.
 */
package com.brivodex.android.simple.base;

/**
 * A page's parameters and loaded state: its id and title, the rows it shows and where paging
 * stands.
 */
public class PageParams {
	public int pageId;
	public String title = "";
	public boolean fullScreen;
	/**
	 * Rows of cell strings, read together with rowCount, totalCount and startPos for paging.
	 */
	public String[][] grid;
	public int rowCount;
	public int totalCount;
	public int startPos;
	public String hsString = "";
	/** 0 lists rows as info items, others as plain rows. */
	public int listStyle;
	/** The page a page shown inside another one opens next. */
	public int nextPage;

	public PageParams() {
	}

	/**
	 * Sets only the list style, page id and next page, and every other field keeps its default.
	 */
	public PageParams(int listStyle, int pageId, int nextPage, int fromPage) {
		this.listStyle = listStyle;
		this.pageId = pageId;
		this.nextPage = nextPage;
	}
}
