/*
 * Encrypts text for a PHP server with a key fitted to 16 bytes and returns it ready to place in a
 * URL parameter.
 */
package com.lornerex.dosnap.utils;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与 PHP 服务器约定的 AES 加密。
 */
public class AESTools {

	/**
	 * AES-128-ECB、PKCS#5 填充，与 PHP openssl_encrypt($text, "AES-128-ECB", $key) 相同：
	 * 密钥取 UTF-8 字节，不足 16 字节补 0，超出截断（PHP 对 AES-128 的密钥也这样处理）。
	 * 结果为 Base64 文字再做 URL 编码，可直接放进链接参数，服务器 urldecode 后用
	 * openssl_decrypt 解出。失败时返回 ""。
	 */
	public static String encryptMachPhp(String text, String key) {
		try {
			byte[] keyBytes = new byte[16];
			byte[] raw = key.getBytes("UTF-8");
			System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 text on one line, so no line breaks end up in the encoded
			// parameter.
			String base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);
			// Escapes the Base64 characters '+', '/' and '=' so they survive as a query value.
			return URLEncoder.encode(base64, "UTF-8");
		} catch (Exception e) {
			LogUtils.e("encryptMachPhp: " + e);
			return "";
		}
	}
}
