package com.bralador.lib.library;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small ciphers of the runtime: a keyed character cipher (encrypt/decrypt, its own inverse), the
 * XOR of the login, SHA-256 and hexadecimal texts.
 */
public class SecurityLib {

	/** Each character combined (XOR) with the character of the key at its place, the key repeated. */
	public static String encrypt(String strText, String strKey) {
		// A null or empty key returns the text unchanged.
		if (strKey == null || strKey.isEmpty()) {
			return strText;
		}
		StringBuilder sb = new StringBuilder(strText.length());
		for (int i = 0; i < strText.length(); i++) {
			// Example: with key "ab", characters 0, 1 and 2 use 'a', 'b' and 'a'. The result may
			// hold control characters.
			sb.append((char) (strText.charAt(i) ^ strKey.charAt(i % strKey.length())));
		}
		return sb.toString();
	}

	/** The text encrypt made with the same key. */
	public static String decrypt(String strText, String strKey) {
		// XOR twice with the same key restores each character: (x^k)^k = x.
		return encrypt(strText, strKey);
	}

	/** Each character combined (XOR) with the low byte of a number. */
	public static String xorEncrypt(String strText, int nKey) {
		StringBuilder sb = new StringBuilder(strText.length());
		for (int i = 0; i < strText.length(); i++) {
			// Only the low 8 bits count: nKey 0x1FF acts as 0xFF, and the high byte of a character
			// never changes.
			sb.append((char) (strText.charAt(i) ^ (nKey & 0xFF)));
		}
		return sb.toString();
	}

	/** The SHA-256 digest of a text (UTF-8). */
	public static byte[] Encrypt(String strText) {
		try {
			// Always 32 bytes. Every Java platform must provide SHA-256, so the exception is not
			// expected.
			return MessageDigest.getInstance("SHA-256").digest(strText.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String byteArrayToHex(byte[] arData) {
		StringBuilder sb = new StringBuilder(arData.length * 2);
		for (byte b : arData) {
			// & 0xFF makes a negative byte print as two digits: -1 gives "ff", not "ffffffff".
			// Lowercase here.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/** Each character as hexadecimal digits: two for a byte-sized code, four above. */
	public static String convertStringToHex(String strText) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strText.length(); i++) {
			char c = strText.charAt(i);
			// Uppercase here. The output is not self-delimiting: "0100" is one character 0x100 or
			// the two characters 0x01 and 0x00.
			sb.append(String.format(c > 0xFF ? "%04X" : "%02X", (int) c));
		}
		return sb.toString();
	}
}
