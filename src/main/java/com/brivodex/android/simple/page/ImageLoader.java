/*
 * Fetches images over the network on a new thread per request and keeps them in a process-wide map
 * keyed by URL. Results come back through a handler on the main thread.
 */
package com.brivodex.android.simple.page;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from URLs on a background thread. An image already loaded by any loader is
 * returned at once; otherwise loadDrawable returns null and the callback gets the image on the
 * main thread. A failed load calls nothing back.
 */
public class ImageLoader {
	/**
	 * Static and unbounded: nothing here ever removes an entry, and it is written only from the
	 * main-thread runnable.
	 */
	private static HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	public interface ImageCallback {
		void imageLoaded(Drawable d, ImageView view, String url);
	}

	public Drawable loadDrawable(final String url, final ImageView view, final ImageCallback callback) {
		// A cached URL returns at once, and the callback is not called.
		if (cache.containsKey(url))
			return cache.get(url);

		// Created on the calling thread but bound to the main looper, so the worker can post to it
		// whatever thread called this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Drawable d = Drawable.createFromStream(in, url);
					in.close();
					// Data that cannot be decoded gives null, which ends the load with nothing
					// cached and no callback.
					if (d == null)
						return;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Two requests for the same URL made before either finishes both
							// download, and the later put replaces the earlier drawable.
							cache.put(url, d);
							callback.imageLoaded(d, view, url);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
		return null;
	}
}
