/*
 * Decodes part of a byte buffer as UTF-8 text.
 */
package com.brivodex.android.simple.base;

import java.nio.charset.StandardCharsets;

/**
 * Turns received bytes into text.
 */
public class BytesCodec {
	/**
	 * Decodes length bytes from offset as UTF-8.
	 */
	public static String decodeString(byte[] data, int offset, int length) {
		// Invalid UTF-8 sequences become replacement characters, and a range outside data throws
		// IndexOutOfBoundsException.
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}
}
