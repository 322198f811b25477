package com.calvinor.android.common.utils;

import android.util.Base64;

/**
 * Base64 text form of bytes: the stored custom commands and the config asset's cipher bytes.
 */
public final class StringCodec {

	/**
	 * NO_WRAP keeps the text on one line, so it can be stored as one value.
	 */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** Line breaks and other white space in the text are skipped. */
	public static byte[] decode(byte[] text) {
		// Text that is not valid Base64 throws IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
