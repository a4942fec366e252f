/*
 * Computes a lower-case hex MD5 of a string's UTF-8 bytes. ApiRequest uses it for the request
 * signature.
 */
package com.bralaro.request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 of the UTF-8 bytes, used for passwords and request flags.
 */
public class PasswordEncoder {

	public static String encode(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf turns a null text into "null" before hashing.
			byte[] digest = md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask strips sign extension, so a negative byte such as -1 (0xff) gives "ff".
				// Each of the 16 bytes gives two characters, 32 in all.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a standard algorithm on the platform. If it were missing, the error would
			// surface as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
