/*
 * Turns a string into a keyed, salted, reversible Base64 text that MD5Decode reads back. The check
 * bytes are computed from plaintext and key, put in front of the plaintext, and the whole array is
 * XORed with a keystream derived from a random salt and the key. The salt is then prefixed and the
 * result Base64-encoded without line breaks. Both classes share check, xor and the length
 * constants, so changing any of them makes existing ciphertexts undecodable.
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import com.daldara.game.common.util.Md5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 可逆的带密钥编码（MD5Decode.authcodeDecode 为其逆运算）。
 * 密文 = Base64( salt[4] + ((check[4] + 明文) XOR 密钥流) )：
 * 密钥流为 MD5(MD5(key) + salt + ":" + 块序号) 各块首尾相接，check 为 MD5(明文 + MD5(key)) 的前 4 字节。
 */
public class MD5Encode {

    /**
     * These lengths are part of the format that MD5Decode slices by.
     */
    static final int SALT_LENGTH = 4;
    static final int CHECK_LENGTH = 4;

    private static final SecureRandom RANDOM = new SecureRandom();

    public String authEncode(String text, String key) {
        // A null text is encoded like "".
        byte[] plain = utf8(text == null ? "" : text);
        byte[] salt = new byte[SALT_LENGTH];
        // A fresh salt per call gives a different output each time for the same text and key.
        RANDOM.nextBytes(salt);
        byte[] check = check(plain, key);

        byte[] data = new byte[CHECK_LENGTH + plain.length];
        System.arraycopy(check, 0, data, 0, CHECK_LENGTH);
        System.arraycopy(plain, 0, data, CHECK_LENGTH, plain.length);
        xor(data, salt, key);

        // Example: "ab" is 2 bytes, so data is 4 + 2 = 6 bytes, output 4 + 6 = 10 bytes, and the
        // Base64 text is 16 characters.
        byte[] out = new byte[SALT_LENGTH + data.length];
        System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
        System.arraycopy(data, 0, out, SALT_LENGTH, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** 前 CHECK_LENGTH 字节有效 */
    static byte[] check(byte[] plain, String key) {
        // The string from Md5.MD5 for the key (null taken as "") is appended to the plaintext as
        // UTF-8 text. The full 16-byte digest is returned, but callers read only the first
        // CHECK_LENGTH bytes.
        byte[] keyHash = utf8(Md5.MD5(key == null ? "" : key));
        byte[] all = new byte[plain.length + keyHash.length];
        System.arraycopy(plain, 0, all, 0, plain.length);
        System.arraycopy(keyHash, 0, all, plain.length, keyHash.length);
        return md5(all);
    }

    /** 用 salt 与 key 生成的密钥流与 data 逐字节异或（原地） */
    static void xor(byte[] data, byte[] salt, String key) {
        // The seed stays fixed for the whole call; only the decimal block number appended to it
        // changes.
        String seed = Md5.MD5(key == null ? "" : key) + hex(salt) + ":";
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            // A new 16-byte MD5 block starts at every multiple of 16. Bytes 0–15 use seed + "0"
            // and 16–31 use seed + "1", so a 20-byte array uses two blocks.
            if (i % 16 == 0) {
                block = md5(utf8(seed + (i / 16)));
            }
            data[i] ^= block[i % 16];
        }
    }

    static byte[] md5(byte[] input) {
        try {
            return MessageDigest.getInstance("MD5").digest(input);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped in an unchecked exception so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf
            // drops sign extension, so byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
