/*
 * Turns a string into its MD5 digest written as lowercase hex: 32 characters for the 16 digest
 * bytes.
 */
package com.quavivan.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hex {

	private Hex() {
	}

	/**
	 * Hex digits of the MD5 of the string's UTF-8 bytes.
	 */
	public static String md5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a byte such as -1 into 255, which prints as "ff".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide both MD5 and UTF-8, so these branches are not
			// expected to run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
