/*
 * Keeps two addresses for one server list: set always replaces the address in use and, with
 * modify, the base as well, while reset restores the base only when the address in use has been
 * emptied.
 */
package com.brivodex.android.simple.app;

/**
 * One server address list: the address handed out by the balancer and the one in use. An address
 * is host or host:port; without a port Config.getPort() is used.
 */
public class AddressList {
	public String baseUrl = "";
	public String activeUrl = "";

	/** Uses url from now on; modify also makes it the list's base address. */
	public void set(String url, boolean modify) {
		activeUrl = url;
		if (modify) {
			baseUrl = url;
		}
	}

	/** Falls back to the base address when no address is in use. */
	public void reset() {
		if (AppUtil.isEmpty(activeUrl)) {
			activeUrl = baseUrl;
		}
	}

	/**
	 * Returns one line of text with both addresses, led by the caller's label.
	 */
	public String get(String caller) {
		return caller + " active=" + activeUrl + " base=" + baseUrl;
	}
}
