/*
 * Computes an MD5 hex signature over the content with "&key=" and the key appended, through one
 * shared, lazily made instance.
 */
package com.lorretro.qdw.lianlianpay.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名
 */
public class Md5Algorithm {

    private static Md5Algorithm instance;

    /**
     * synchronized, so callers on different threads still get a single instance.
     */
    public static synchronized Md5Algorithm getInstance() {
        if (instance == null) {
            instance = new Md5Algorithm();
        }
        return instance;
    }

    /**
     * 对待签名字符串加上商户密钥（&key=密钥）做MD5，返回小写十六进制
     */
    public String sign(String content, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes UTF-8 bytes; content "a=1" with key K hashes "a=1&key=K".
            byte[] digest = md5.digest((content + "&key=" + key).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff makes each byte 0–255 and %02x keeps leading zeros, so the result is
                // always 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null if the platform has no MD5; callers need to handle that.
            return null;
        }
    }
}
