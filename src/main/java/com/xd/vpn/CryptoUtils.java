package com.xd.vpn;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend protocol's encryption: AES/CBC/PKCS5Padding with the key and IV taken as UTF-8
 * bytes, the data as Base64 and the result as UTF-8 text.
 */
public class CryptoUtils {

    /**
     * Throws when the data does not decrypt, so callers such as importConfig can tell a bad value
     * apart.
     */
    public static String decrypt(String key, String data, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV are the UTF-8 bytes of the strings, so the key must come to 16, 24 or
            // 32 bytes and the IV to exactly 16; other lengths throw here.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A bad key, bad padding and bad Base64 all end as this one exception, with the cause
            // kept.
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    /**
     * Stands for the decoder of the code's hidden strings, which this project does not decode: the
     * argument is handed back unchanged.
     */
    public static String decode(String s) {
        return s;
    }
}
