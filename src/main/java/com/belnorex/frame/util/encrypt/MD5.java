/*
 * Renders an MD5 digest as lowercase hex and builds the concatenated sign text.
 */
package com.belnorex.frame.util.encrypt;

import java.security.MessageDigest;

public class MD5 {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 十六进制的 MD5 摘要
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(buffer);
            byte[] digest = md.digest();
            char[] str = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                // Each byte splits into two nibbles. >>> binds before &, and the mask strips sign
                // extension, so byte 0xA5 gives 'a' then '5'. A 16-byte digest yields 32
                // characters.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any exception gives null instead of a string.
            return null;
        }
    }

    /**
     * 验证码请求的签名原文
     */
    public static String getSign(String phone, String randomString, long time) {
        // There is no separator: phone "1", random "ab" and time 5 give "1ab5".
        return phone + randomString + time;
    }
}
