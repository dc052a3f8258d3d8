/*
 * Drives AppContext.config.appConfig.showBinaryFile under Robolectric and checks, for each type
 * letter, where the body is saved under external storage and which activity or dialog follows.
 * setUp builds MainActivity, mounts storage and clears the welcome page's dialogs and started
 * activities, so each test sees only what it triggers itself. show hands over the body, runs
 * queued main-looper work, and returns the next started intent, or null when none was started. The
 * last test serves a page from a local HttpServer instead and reads it back through OperatSdcard.
 */
package org.lanreren.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.MainActivity;
import com.brivodex.android.simple.host.TztWebHttpServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanreren.pdfdroid.PdfViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowBinaryFileTest {
	private Activity activity;
	private File album;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Set before the looper is idled below, so work that MainActivity's setup queued runs with
		// storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Expected save root: a request path such as "/docs/a.pdf" is expected at
		// album/docs/a.pdf, without the leading slash.
		album = new File(Environment.getExternalStorageDirectory(), "tztsoft" + AppContext.config.suffix);
		ShadowLooper.idleMainLooper();
		// the welcome page's own dialog and activities are not this test's
		ShadowAlertDialog.reset();
		// getNextStartedActivity removes one intent per call and gives null once the queue is
		// empty, so this empty loop drains the queue.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	private Intent show(String body, String path, String type) {
		AppContext.config.appConfig.showBinaryFile(new TztWebHttpServer(), body.getBytes(StandardCharsets.UTF_8), path, path, type);
		// Runs the work that showBinaryFile posted, such as starting an activity or showing a
		// dialog, before the intent is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pBodyIsSavedAndOpenedInViewer() throws Exception {
		Intent intent = show("%PDF-1.4", "/docs/a.pdf", "P");
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(album, "docs/a.pdf").toPath()), "UTF-8"));
		assertEquals(PdfViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("FILEPATH").endsWith("/tztsoft" + AppContext.config.suffix + "/docs/a.pdf"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void vBodyIsSavedAndOpenedAsVideo() {
		Intent intent = show("mp4", "/clips/v.mp4", "V");
		assertTrue(new File(album, "clips/v.mp4").exists());
		assertEquals("video/mp4", intent.getType());
		// With no component set, the intent is implicit and is left to resolve by its "video/mp4"
		// type.
		assertNull(intent.getComponent());

		// With no app to play it, the error dialog shows instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(show("mp4", "/clips/w.mp4", "V"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void hBodyLinesAreShownSplitOnCrlfOnly() {
		Intent intent = show("one\ntwo\r\nthree", "/docs/h.txt", "H");
		// Only CRLF splits: "one\ntwo\r\nthree" gives two lines, the bare \n stays inside the
		// first, and the text comes back upper-cased.
		assertArrayEquals(new String[] {"ONE\nTWO", "THREE"}, intent.getStringArrayExtra("FILECONTENT"));
		// An H body is shown but never written to storage.
		assertFalse(new File(album, "docs/h.txt").exists());
	}

	@Test
	public void unknownTypeShowsErrorDialog() {
		assertNull(show("x", "/docs/a.pdf", "Z"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exeIsSavedButNotOpened() {
		// The type is P, yet the .exe extension is expected to stop any viewer from opening while
		// the file is still saved.
		assertNull(show("MZ", "/bin/setup.exe", "P"));
		assertTrue(new File(album, "bin/setup.exe").exists());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void dotDotPathStaysInsideAlbum() {
		// From album/a, three ".." steps reach album's grandparent, which is where the check below
		// looks for escape.pdf.
		assertNull(show("x", "/a/../../../escape.pdf", "P"));
		assertFalse(new File(album.getParentFile().getParentFile(), "escape.pdf").exists());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void downloadIsSavedAndReadBack() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The markup is followed by NUL, NUL, NUL and BEL bytes, and every read below expects
			// only "<p>hi</p>".
			byte[] body = "<p>hi</p>\0\0\0\7".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/web/page.html";
			OperatSdcard sdcard = new OperatSdcard(url);
			assertFalse(sdcard.checkFileExists());
			sdcard.doSaveToSdcard(url);
			assertTrue(sdcard.checkFileExists());
			assertEquals("<p>hi</p>", new String(sdcard.getTextFile().readAllBytes(), "UTF-8"));
			assertEquals("<p>hi</p>", new String(sdcard.getImageFile().readAllBytes(), "UTF-8"));
			// The same content is expected at album/web/page.html, so the URL's path is mapped
			// under album.
			assertEquals("<p>hi</p>", new String(sdcard.getTextFileBytes(new File(album, "web/page.html").getPath()), "UTF-8"));
		} finally {
			server.stop(0);
		}
	}
}
