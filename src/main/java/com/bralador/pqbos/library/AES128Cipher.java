/*
 * Both method pairs share getCipher, which turns the key text into a 16-byte AES key; encoding
 * encrypts the text's UTF-8 bytes and Base64-encodes them, and decoding reverses those steps. The
 * one-argument methods pass the class's fixed key.
 */
package com.bralador.pqbos.library;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS#5 padding) of texts to Base64 and back, with a given key or with the
 * runtime's key. The runtime's key is the placeholder the code carries (no real key is held).
 */
public class AES128Cipher {

	private static final String	s_strDefaultKey = "AES128_KEY_HERE!";

	private static Cipher getCipher(int nMode, String strKey) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		// Keys are fitted to exactly 16 bytes: a 10-byte UTF-8 key fills bytes 0 to 9 and leaves
		// 10 to 15 zero, and a 20-byte key keeps only its first 16, so keys that differ only after
		// byte 16 encrypt alike.
		byte[] arKey = new byte[16];
		byte[] arGiven = strKey.getBytes("UTF-8");
		System.arraycopy(arGiven, 0, arKey, 0, Math.min(arGiven.length, arKey.length));
		Cipher objCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		objCipher.init(nMode, new SecretKeySpec(arKey, "AES"));
		return objCipher;
	}

	public static String AES_Encode(String strText, String strKey) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		// Base64.DEFAULT output may hold line feeds, and AES_Decode, which uses the same flag,
		// accepts them.
		return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE, strKey).doFinal(strText.getBytes("UTF-8")), Base64.DEFAULT);
	}

	public static String AES_Decode(String strText, String strKey) throws IOException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		// Text encrypted under another key usually fails the padding check with
		// BadPaddingException rather than returning wrong text.
		return new String(getCipher(Cipher.DECRYPT_MODE, strKey).doFinal(Base64.decode(strText, Base64.DEFAULT)), "UTF-8");
	}

	public static String AES_Encrypt(String strText) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return AES_Encode(strText, s_strDefaultKey);
	}

	public static String AES_Decrypt(String strText) throws IOException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return AES_Decode(strText, s_strDefaultKey);
	}
}
