/*
 * Gives the lowercase hex MD5 of a string's UTF-8 bytes, used for request signatures and for cache
 * file names derived from URLs.
 */
package com.lanveria.model.util;

import java.security.MessageDigest;

/**
 * MD5摘要:请求签名(identify)以及缓存文件名
 */
public class MD5Util {

	/**
	 * 字符串(UTF-8)的MD5,32位小写十六进制
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and each byte
				// yields exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 与 UTF-8 在所有平台上都存在
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 由url生成缓存文件名
	 */
	public static String createUrl(String url) {
		return md5(url);
	}
}
