/*
 * Copies the shared error log into a request and empties the log once the server replies.
 */
package com.brivodex.android.simple.page;

import android.app.Activity;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;

/**
 * Page 1523, the error report: request 41040 sends the app's error log to the server.
 */
public class ErrorPage extends BasePage {
	public ErrorPage(Activity activity, int ownerPageId, int pageId, PageParams params) {
		// The parent view is looked up through the shared AppContext by the owner page's id.
		super(activity, AppContext.getInstance().getView(ownerPageId), pageId, params);
	}

	@Override
	public byte[] buildRequest(Packet packet) {
		packet.put("Hardno", appContext.hardwareNo());
		packet.put("Version", appContext.clientVersion);
		// The log is copied as a string when the request is built, so lines appended later stay in
		// the buffer.
		packet.put("Log", AppContext.errorLog.toString());
		return null;
	}

	@Override
	public void onResponse(Packet packet) {
		// Clears the shared buffer in place, so the next report starts empty.
		AppContext.errorLog.setLength(0);
	}
}
