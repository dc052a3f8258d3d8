/*
 * Request page whose reply handling only logs the Date and Time fields.
 */
package com.brivodex.android.simple.page;

import android.content.Context;

import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.tool.Log;

/**
 * Page 1209's start-up request 20190: asks the server's date and time.
 */
public class TimedRequest extends BasePage {
	public TimedRequest(Context context, ViewGroupBase group, int pageType, PageParams params) {
		// pageType goes to BasePage unchanged.
		super(context, group, pageType, params);
	}

	@Override
	public void onResponse(Packet packet) {
		// Only logs the two fields. Nothing in the app's state changes because of the reply.
		Log.log("TimedRequest", "server time " + packet.response.getString("Date") + " " + packet.response.getString("Time"));
	}
}
