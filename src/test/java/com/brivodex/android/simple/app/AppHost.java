/*
 * Runs the launcher Activity under Robolectric with native graphics for app.seconds seconds (6 if
 * unset). It idles the main looper every 100 ms and saves PNG screenshots of the window.
 */
package com.brivodex.android.simple.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Not a test: the host's part of a run. Starts the launcher Activity under Robolectric, lets it
 * run for a few seconds and writes screenshots to target/screen-N.png.
 * mvn -q test -Dtest=AppHost -Dapp.seconds=6
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int seconds = Integer.getInteger("app.seconds", 6);
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
			// Saves every 20 steps and on the last one. For 6 seconds, steps 0, 20, 40 and 59 are
			// saved; 59 / 20 = 2, so the last screenshot overwrites screen-2.
			if (i % 20 == 0 || i == seconds * 10 - 1) {
				View screen = activity.getWindow().getDecorView();
				// The decor view must already be laid out, because a zero width or height makes
				// createBitmap throw.
				Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
				screen.draw(new Canvas(bitmap));
				// The target directory must exist; try-with-resources closes the stream even if
				// compress throws.
				try (FileOutputStream out = new FileOutputStream("target/screen-" + (i / 20) + ".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		}
	}
}
