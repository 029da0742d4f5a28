/*
 * Decrypts a byte array with AES in a single doFinal call.
 */
package com.megvii.apo.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * AES/ECB/PKCS5Padding 解密，key 为 16、24 或 32 字节
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Any cipher failure, such as a key of the wrong length or bad padding, becomes an
            // unchecked IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException("cannot decrypt with this key", e);
        }
    }
}
