/*
 * Wraps one Paint to measure text width. Call setTextSize before measuring, or Paint's default
 * size is used.
 */
package com.brivodex.android.simple.tool;

import android.graphics.Paint;

/**
 * Measures how wide a text is drawn at the size last set.
 */
public class TextWidthMeter {
	private Paint paint = new Paint();

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	public float measureWidth(String text) {
		return paint.measureText(text);
	}
}
