/*
 * Finds an app-stored PNG by its kind number in internal or external app storage and opens it when
 * the file exists.
 */
package com.brivodex.android.simple.base;

import com.brivodex.android.simple.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * An image the app stored for itself, such as the launch image (kind 23), opened for reading
 * when it exists.
 */
public class LocalImageFile {
	public final File file;
	public InputStream stream;

	public LocalImageFile(int kind, boolean external) {
		File dir = external ? AppContext.baseContext.getExternalFilesDir(null) : AppContext.baseContext.getFilesDir();
		// For example, kind 23 names tztimage23.png.
		file = new File(dir, "tztimage" + kind + ".png");
		// stream stays null when the file is missing or cannot be opened, because errors are
		// swallowed, so callers must check it before reading.
		try {
			if (file.exists()) {
				stream = new FileInputStream(file);
			}
		} catch (Exception ignored) {
		}
	}
}
