package com.jc.intelligentfire.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text, as the login sends the password.
 */
public class MD5Util {

	/**
	 * @return the MD5 of the UTF-8 bytes of str as 32 lower-case hex digits
	 */
	public static String Md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always there
			throw new RuntimeException(e);
		}
	}
}
