package com.tallavik.bv.interfacebv.util;

/**
 * Base64 for CertUtil, over java.util.Base64. The options of encodeBytes take DONT_BREAK_LINES:
 * without it the text is cut into lines of 76 characters.
 */
public class Base64 {

	public static final int DONT_BREAK_LINES = 8;

	public static String encodeBytes(byte[] source) {
		return encodeBytes(source, 0);
	}

	public static String encodeBytes(byte[] source, int options) {
		if ((options & DONT_BREAK_LINES) != 0)
			return java.util.Base64.getEncoder().encodeToString(source);
		return java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(source);
	}

	/**
	 * Line breaks and other characters outside the alphabet are skipped; a malformed text throws
	 * IllegalArgumentException.
	 */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
