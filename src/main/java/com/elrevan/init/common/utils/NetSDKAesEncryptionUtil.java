/*
 * Encrypts and decrypts UTF-8 text with AES-CBC; both sides must use the same key and IV. The
 * key's byte length selects AES-128, -192 or -256, so a 32-character md5Hex key gives AES-256, and
 * other lengths make init throw.
 */
package com.elrevan.init.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，密文为 Base64 文本；key 为 16/24/32 位，iv 为 16 位
 */
public class NetSDKAesEncryptionUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plain, String key, String iv) throws Exception {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 on one line, so no newlines end up in the form value.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String base64, String key, String iv) throws Exception {
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(base64, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }

    /**
     * A Cipher keeps state between calls, so building one per call lets these static methods run
     * on several threads.
     */
    private static Cipher getCipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
