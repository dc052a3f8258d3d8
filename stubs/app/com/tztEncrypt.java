/*
 * c gives back the very array it receives, with no copy.
 */
package com;

/**
 * Stand-in for the maker's file cipher, which can't be had. Files here are stored plain, so c
 * hands back the bytes it is given; it decodes nothing.
 */
public class tztEncrypt {
	public static byte[] c(byte[] data) {
		return data;
	}
}
