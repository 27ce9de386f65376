/*
 * Wraps AES in CBC mode behind two static calls that share one cipher builder. Both calls swallow
 * every exception and return null, so a wrong key, bad Base64 or null input all look the same to
 * the caller.
 */
package com.cw.jifenwall.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding, 密钥与向量取字符串的 UTF-8 字节补零或截到 16 位, 结果为 Base64
 */
public class AesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptToBase64(String text, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptFromBase64(String text, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A fresh Cipher is built on each call, so no cipher state is shared between calls or
        // threads.
        cipher.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        return cipher;
    }

    private static byte[] bytes16(String s) {
        // copyOf pads with zero bytes or cuts the array. A 20-byte string keeps its first 16
        // bytes, and a 10-byte one gets six zero bytes appended.
        return Arrays.copyOf(s.getBytes(UTF8), 16);
    }
}
