/*
 * Holds one mutable bitmap, decoded from a resource or supplied, which scale replaces with a
 * resized copy.
 */
package com.brivodex.android.simple.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A bitmap decoded from a resource, or given, and scaled to a size.
 */
public class BitmapScaler {
	public Bitmap bitmap;

	public BitmapScaler(Context context, int resId) {
		// decodeResource returns null when the resource is not a decodable image, and the size
		// getters would then fail.
		bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public BitmapScaler(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void scale(int width, int height) {
		// Filtering is on. Each call starts from the current bitmap, which may already be scaled.
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
