/*
 * Hashes strings with MD5 into lowercase hex and converts between bytes and hex. It also rotates
 * every byte in an array by three bits in place. mixEncrypt joins these steps: XOR with a
 * repeating key, rotate left, then hex.
 */
package com.brarodex.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要、字节混淆及请求体加密
 */
public class SecurityUtil {

    /**
     * @param type 0：32位小写摘要，其它：中间16位
     */
    public static String md5(String str, int type) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String hex = bytesToHexString(digest.digest(str.getBytes("UTF-8")));
            // The 32-character hex is cut to characters 8 to 23, which gives 16 characters.
            return type == 0 ? hex : hex.substring(8, 24);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 原地混淆：每个字节循环左移3位，resolveByte还原
     */
    public static void mixByte(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            // This rotates the byte left by 3 bits. Example: 0x81 becomes 0x408 | 0x04 = 0x40C,
            // and the cast keeps 0x0C.
            data[i] = (byte) ((b << 3) | (b >>> 5));
        }
    }

    /**
     * 原地还原mixByte混淆过的数据
     */
    public static void resolveByte(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            // This rotates right by 3 bits and undoes mixByte: 0x0C gives 0x01 | 0x180 = 0x181,
            // and the cast keeps 0x81.
            data[i] = (byte) ((b >>> 3) | (b << 5));
        }
    }

    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // & 0xf undoes the sign extension of b >> 4: 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf
            // is 0xA, so "ab" is written in lowercase.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * @return 字节数组，不是十六进制串时为null
     */
    public static byte[] hexStringToBytes(String hex) {
        // Odd lengths are rejected before any byte is decoded, and a character that is not a hex
        // digit returns null inside the loop.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    /**
     * 请求体加密：与密钥逐字节异或后混淆，输出十六进制串
     *
     * @param data 明文（已做URL编码）
     * @param key 16位密钥
     */
    public static String mixEncrypt(String data, String key) {
        byte[] bytes = data.getBytes();
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats: byte i is XORed with key byte i % key length. An empty key makes
            // the modulo throw ArithmeticException. getBytes() with no argument uses the
            // platform's default charset.
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        mixByte(bytes);
        return bytesToHexString(bytes);
    }
}
