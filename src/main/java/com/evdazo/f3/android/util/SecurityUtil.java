package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具
 */
public class SecurityUtil {

	/**
	 * DES 解密：密文为 Base64 文本，密钥取前 8 字节（不足补 0），DES/ECB/PKCS5Padding
	 */
	public static String desDecrypt(String data, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
		return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
	}
}
