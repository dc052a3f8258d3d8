/*
 * Request page whose only reply handling marks the shared app context's server address as usable.
 */
package com.brivodex.android.simple.page;

import android.content.Context;

import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;

/**
 * The network probe, request 20401: a reply means the server address works.
 */
public class ProbeRequest extends BasePage {
	public ProbeRequest(Context context, ViewGroupBase group, PageParams params, boolean fixed) {
		// Hands the fixed request code 20401 to BasePage along with params and the fixed flag.
		super(context, group, params, 20401, fixed);
	}

	@Override
	public void onResponse(Packet packet) {
		// Set on any reply, whatever it holds, and nothing here sets it back.
		appContext.addressReady = true;
	}
}
