/*
 * Hashes the UTF-8 bytes of text with MD5 and returns the digest as 32 lowercase hex characters;
 * the tests pass passwords through it before logging in.
 */
package com.garnelor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要（密码以它的十六进制形式发送）
 */
public class MD5 {
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff widens the signed byte to 0–255, e.g. -1 → 255 → "ff", and %02x keeps the
				// leading zero, e.g. 10 → "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so both catches only turn checked
			// exceptions into an unchecked one.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
