package com.telmeza.arm.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the login id kept in qiip_id.txt. AES with the UTF-8 bytes of KEY as the key (so KEY
 * must be 16, 24 or 32 bytes long; ArmManager sets it from the native library), as Base64 text.
 * A missing or bad key throws, which the callers catch.
 */
public class CipherAES {

	public static String KEY;

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(decrypted, "UTF-8");
	}

	private static SecretKeySpec getKey() throws Exception {
		return new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
	}
}
