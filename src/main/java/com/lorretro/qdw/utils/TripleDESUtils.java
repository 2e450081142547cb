/*
 * Encrypts text with triple DES in CBC mode with PKCS5 padding, using the fixed key constant and
 * an IV supplied by the caller, and returns Base64 without line breaks. The receiving side must
 * use the same key, IV and mode to decrypt.
 */
package com.lorretro.qdw.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密（DESede/CBC/PKCS5Padding，结果 Base64 编码），用于短信验证码请求的签名
 */
public class TripleDESUtils {
	/** 与服务器约定的密钥（24位） */
	private static final String SECRET_KEY = "YOUR_3DES_SECRET_KEY_24B";
	private static final String ENCODING = "UTF-8";

	/**
	 * 3DES加密
	 *
	 * @param plainText 明文
	 * @param iv        向量（8位，如当前日期 yyyyMMdd）
	 */
	public static String encode(String plainText, String iv) throws Exception {
		// DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException if there are
		// fewer.
		DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
		SecretKey deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// CBC needs an 8-byte IV, and any other length makes init throw. Eight ASCII characters,
		// such as TimeUtil.getCurrentDate's yyyyMMdd, give exactly 8 UTF-8 bytes.
		cipher.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec(iv.getBytes(ENCODING)));
		byte[] encryptData = cipher.doFinal(plainText.getBytes(ENCODING));
		// NO_WRAP keeps the output on one line with no trailing newline.
		return Base64.encodeToString(encryptData, Base64.NO_WRAP);
	}
}
