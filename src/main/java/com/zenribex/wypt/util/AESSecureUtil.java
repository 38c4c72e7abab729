/*
 * AES helpers in two styles. The byte-array methods derive a 128-bit key from a string through a
 * seeded SHA1PRNG and return raw bytes, optionally as uppercase hex. The string methods use a
 * 16-character key directly with AES/CBC/PKCS5Padding and return Base64 text. Failures yield null
 * rather than exceptions.
 */
package com.zenribex.wypt.util;

import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESSecureUtil {
	private static final String ALGORITHM_AES = "AES";
	private static final int DIGIT_AES = 128;
	private static final String RNG = "SHA1PRNG";

	public static byte[] encryptCodeByAES(byte[] src, String key) {
		if ((src == null) || (key == null))
			return null;
		// Both directions share disposalCodeByAES, so data encrypted here decrypts only with the
		// same key string.
		return disposalCodeByAES(src, key, Cipher.ENCRYPT_MODE);
	}

	public static byte[] decryptCodeByAES(byte[] srcByte, String key) {
		if ((srcByte == null) || (key == null))
			return null;
		return disposalCodeByAES(srcByte, key, Cipher.DECRYPT_MODE);
	}

	public static String encapEncryptCodeByAES(byte[] src, String key) {
		byte[] byteCode = encryptCodeByAES(src, key);
		// A null from a failed encryption passes straight through, since binaryArrayToHexString
		// maps null to null.
		return binaryArrayToHexString(byteCode);
	}

	public static String binaryArrayToHexString(byte[] binaryArray) {
		if ((binaryArray == null) || (binaryArray.length == 0))
			return null;
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < binaryArray.length; ++i) {
			byte element = binaryArray[i];
			// Masking with 0xFF treats the byte as unsigned: -1 gives "ff", and 10 gives "a",
			// which is padded below to "0a", so each byte always becomes two digits before
			// uppercasing.
			String hexString = Integer.toHexString(element & 0xFF);
			if (hexString.length() == 1) {
				strBuffer.append("0");
			}
			strBuffer.append(hexString);
		}
		return strBuffer.toString().toUpperCase();
	}

	private static byte[] disposalCodeByAES(byte[] src, String specalStr,
			int type) {
		byte[] resultByte = null;
		try {
			KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM_AES);

			SecureRandom sr = SecureRandom.getInstance(RNG);
			sr.setSeed(specalStr.getBytes());

			kg.init(DIGIT_AES, sr);

			SecretKey skey = kg.generateKey();
			byte[] raw = skey.getEncoded();

			SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM_AES);

			Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
			cipher.init(type, skeySpec);

			byte[] encrypted = cipher.doFinal(src);

			resultByte = encrypted;
		} catch (Exception e) {
			// Any failure, such as bad padding on decryption, is logged and leaves the result
			// null.
			Log.w("AESSecureUtil", "AES operation failed", e);
		}
		return resultByte;
	}

	public static String encrypt(String sSrc, String sKey) {
		String result = null;

		// Keys that are null, empty or not exactly 16 characters return null without any attempt.
		if (!((sKey == null) || ("".equals(sKey)) || (sKey.length() != 16))) {
			try {
				byte[] raw = sKey.getBytes();
				SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM_AES);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
				// Both encrypt and decrypt build the IV from the same string's bytes, and they
				// must share it for decryption to succeed.
				IvParameterSpec iv = new IvParameterSpec("0102030405060708"
						.getBytes());
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
				byte[] encrypted = cipher.doFinal(sSrc.getBytes());
				// Flag 0 is Base64.DEFAULT; decrypt decodes with the same flag.
				result = Base64.encodeToString(encrypted, 0);
			} catch (Exception localException) {
			}

		}

		return result;
	}

	public static String decrypt(String sSrc, String sKey) {
		String s = null;
		if (sKey == null)
			return s;
		if (sKey.length() != 16)
			return s;
		try {
			byte[] raw = sKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM_AES);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("0102030405060708"
					.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] encrypted1 = Base64.decode(sSrc, 0);
			byte[] original = cipher.doFinal(encrypted1);
			String originalString = new String(original);
			s = originalString;
		} catch (Exception localException) {
			Log.w("AESSecureUtil", "AES decryption failed", localException);
		}

		return s;
	}
}
