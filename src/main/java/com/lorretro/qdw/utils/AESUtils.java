/*
 * encrypt and decrypt mirror each other. Both derive the AES key through getKey; encrypt puts a
 * fresh IV in front of the ciphertext, and decrypt splits that IV off again. Any failure in either
 * direction is logged and turned into an empty string rather than thrown.
 */
package com.lorretro.qdw.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密（AES/CBC/PKCS5Padding，密钥为 key 的 MD5，随机向量放在密文前，结果 Base64 编码）
 */
public class AESUtils {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/**
	 * 加密，失败返回 ""
	 */
	public static String encrypt(String key, String cleartext) {
		if (cleartext == null) {
			return "";
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A new random IV on every call means the same text under the same key gives different
			// output each time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
			// Example: 3 bytes of UTF-8 pad to one 16-byte block, so result is 32 bytes and 44
			// Base64 characters.
			byte[] result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解密，密文为空或解密失败返回 ""
	 */
	public static String decrypt(String key, String encrypted) {
		if (encrypted == null || encrypted.length() == 0) {
			return "";
		}
		try {
			byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
			if (data.length <= IV_LENGTH) {
				return "";
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
			byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static SecretKeySpec getKey(String key) throws Exception {
		// MD5 always yields 16 bytes, so the key is AES-128 whatever the length of key; a null key
		// throws here, and the caller then returns "".
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(keyBytes, "AES");
	}
}
