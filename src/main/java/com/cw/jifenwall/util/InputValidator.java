/*
 * Static checks and display formats for phone numbers and verification codes; each one is
 * null-safe.
 */
package com.cw.jifenwall.util;

import android.text.TextUtils;

/**
 * 手机号与验证码的校验和显示
 */
public class InputValidator {

    /**
     * 大陆手机号: 1 开头, 第二位 3-9, 共 11 位数字
     */
    public static boolean isValidPhone(String phone) {
        // String.matches requires the whole string to match, so "13812345678x" fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Returns the same result as isValidPhone for every input.
     */
    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    /**
     * 短信验证码: 4 到 6 位数字
     */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * 13812345678 显示为 138 1234 5678, 不是 11 位时原样返回
     */
    public static String formatPhone(String phone) {
        // A null or empty input is returned unchanged, just like any input that is not 11
        // characters long.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) return phone;
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * 13812345678 显示为 138****5678, 不是 11 位时原样返回
     */
    public static String hidePhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
