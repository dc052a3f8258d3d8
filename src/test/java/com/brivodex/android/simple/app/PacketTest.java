/*
 * Tests packet delivery from end to end, and Packet's text parsing. The round-trip tests start the
 * app against TradeServer and put a lambda in the static ListenerRegistry.listener. They then
 * press the code button on page 2001 so that a request goes out, and the listener records each
 * packet. clearListener resets the static after every test so a listener cannot carry over to the
 * next.
 */
package com.brivodex.android.simple.app;

import static com.brivodex.android.simple.app.TestApp.group;
import static com.brivodex.android.simple.app.TestApp.server;
import static com.brivodex.android.simple.app.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.brivodex.android.simple.listener.ListenerRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	private final List<Packet> delivered = new ArrayList<Packet>();

	@After
	public void clearListener() {
		ListenerRegistry.listener = null;
	}

	private void sendCodeFromLogin() {
		ListenerRegistry.listener = (type, errorNo, packet) -> delivered.add((Packet) packet);
		group().setPage(2001, false);
		((TextView) group().findViewById(AppUtil.getViewId(AppContext.baseContext, "edit_PhoneNumber"))).setText("13800138000");
		group().findViewById(AppUtil.getViewId(AppContext.baseContext, "image_yanzhengma")).performClick();
		// Blocks until the first packet arrives, and fails after twenty seconds.
		waitFor(() -> !delivered.isEmpty());
	}

	@Test
	public void replyReachesPageAndListener() {
		TestApp.start();
		sendCodeFromLogin();
		Packet reply = delivered.get(0);
		assertEquals(44200, reply.requestType);
		assertEquals(0, reply.errorNo);
		assertEquals(server.codeFor("13800138000"), reply.response.getString("checkkey"));
	}

	@Test
	public void unreachableServerGivesMinusOneMessage() {
		TestApp.start();
		// With the server stopped before the request, the reply carries errorNo -1, and its
		// message is the one the alert shows.
		server.stop();
		sendCodeFromLogin();
		assertEquals(-1, delivered.get(0).errorNo);
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(delivered.get(0).message, message.getText().toString());
	}

	@Test
	public void gridRowsAndFields() {
		String grid = "a|1|\r\nb|2|\r\nc|3|";
		// The three-line grid holds two '\r' characters (char 13), and the count is 2.
		assertEquals(2, Packet.countRows(grid, 13));
		assertArrayEquals(new String[] { "c", "3" }, Packet.parseGrid(grid, 3)[2]);
		// The result has the asked size of 4, so "x|y|" fills indices 0 and 1 and leaves 2 and 3
		// null rather than empty.
		String[] fields = Packet.split("x|y|", 4);
		assertEquals(4, fields.length);
		assertEquals("y", fields[1]);
		assertNull(fields[2]);
	}
}
