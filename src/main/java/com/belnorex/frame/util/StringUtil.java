/*
 * Null-tolerant string checks: blankness after trimming, plus regex validation of passwords and
 * mobile numbers, where null always gives false.
 */
package com.belnorex.frame.util;

import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 密码：6到16位，数字字母任意结合
     */
    public static boolean Validatepassword(String password) {
        // The whole string must match: "abc123" passes, "abc12" is one character short, and "abc
        // 123" fails on the space.
        return password != null && Pattern.matches("^[0-9a-zA-Z]{6,16}$", password);
    }

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
