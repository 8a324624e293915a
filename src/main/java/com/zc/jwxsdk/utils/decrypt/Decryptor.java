/*
 * Encrypts the values kept in the local database and decrypts them again. The same text always
 * gives the same cipher text, so encrypted query arguments match stored columns; null stays null.
 */
package com.zc.jwxsdk.utils.decrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public abstract class Decryptor {
    private static final byte[] KEY = "jwx#sdk@local$db".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cipher) {
        if (cipher == null) {
            return null;
        }
        return new String(xor(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
