/*
 * Shared setup for the Robolectric tests. start replaces any running TradeServer with a new one on
 * a free port. It writes the server's address and any extra settings into the tztsettings
 * preferences, and only then builds the launcher Activity, so the app reads them on its first
 * start. waitFor pumps the main looper while it polls, which is how tests wait for replies; group
 * returns the page group of the AppContext singleton.
 */
package com.brivodex.android.simple.app;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.TradeServer;

/**
 * Starts the server stand-in on a free port and the app pointed at it, with settings changed as a
 * run would change them.
 */
public class TestApp {
	/**
	 * Static, so tests can stop it or read what it stored; each start replaces it.
	 */
	public static TradeServer server;

	/** Starts the server and the launcher Activity; settings are key, value pairs. */
	public static MainActivity start(String... settings) {
		return start(Paths.get("stubs/server/trade-data.txt"), settings);
	}

	/** The same, with the server reading the data file given. */
	public static MainActivity start(Path data, String... settings) {
		// Stops the previous run's server first, so only one is running.
		if (server != null) {
			server.stop();
		}
		server = new TradeServer(data);
		// start(0) returns the port in use, which goes into serveraddress below.
		int port = server.start(0);
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("tztsettings", Context.MODE_PRIVATE).edit();
		prefs.putString("serveraddress", "127.0.0.1:" + port);
		// Settings come in pairs, so start("versiontype", "0") stores versiontype=0; an odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2) {
			prefs.putString(settings[i], settings[i + 1]);
		}
		// commit writes synchronously, so the Activity built next sees the values.
		prefs.commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for twenty seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		// 400 rounds of 50 ms give the twenty-second limit; the condition is checked after each
		// idle, so work posted by replies runs before the check.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and falls through to fail.
				break;
			}
		}
		fail("condition not reached");
	}

	public static ViewGroupBase group() {
		return AppContext.getInstance().viewGroup;
	}
}
