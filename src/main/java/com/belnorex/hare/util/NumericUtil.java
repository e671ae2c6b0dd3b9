/*
 * Null-safe test that a boxed Long is present and not zero.
 */
package com.belnorex.hare.util;

/**
 * 数字相关的工具
 */
public class NumericUtil {

    public static boolean isNotNullOr0(Long value) {
        return value != null && value != 0;
    }
}
