/*
 * Reverses MD5Encode.authEncode using the same key. It Base64-decodes the text and splits off the
 * leading salt. It then undoes the XOR with the keystream from MD5Encode.xor, and returns the
 * plaintext only when its recomputed check bytes equal the first decrypted bytes. Bad Base64,
 * short input or a check mismatch all end in "".
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * MD5Encode.authEncode 的逆运算。
 */
public class MD5Decode {

    /**
     * @return 明文；密文为空、格式不对或密钥不符时返回 ""
     */
    public String authcodeDecode(String cipher, String key) {
        if (cipher == null || cipher.length() == 0) {
            return "";
        }
        byte[] raw;
        try {
            raw = Base64.decode(cipher, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return "";
        }
        // At least SALT_LENGTH + CHECK_LENGTH = 8 bytes are needed. An encoded empty string is
        // exactly 8 bytes, so it passes here and decodes to "".
        if (raw.length < MD5Encode.SALT_LENGTH + MD5Encode.CHECK_LENGTH) {
            return "";
        }
        byte[] salt = new byte[MD5Encode.SALT_LENGTH];
        System.arraycopy(raw, 0, salt, 0, salt.length);
        byte[] data = new byte[raw.length - salt.length];
        System.arraycopy(raw, salt.length, data, 0, data.length);
        // The keystream depends only on salt and key, so the same XOR that encoded the data
        // restores check bytes plus plaintext in place.
        MD5Encode.xor(data, salt, key);

        byte[] plain = new byte[data.length - MD5Encode.CHECK_LENGTH];
        System.arraycopy(data, MD5Encode.CHECK_LENGTH, plain, 0, plain.length);
        byte[] check = MD5Encode.check(plain, key);
        // A different key or altered bytes give a different keystream or plaintext, so these check
        // bytes normally disagree and the result is "".
        for (int i = 0; i < MD5Encode.CHECK_LENGTH; i++) {
            if (check[i] != data[i]) {
                return "";
            }
        }
        try {
            return new String(plain, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
