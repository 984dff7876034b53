package com.pelnemex.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String checks: e-mail and captcha forms, numbers, membership in a list.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,6}$");
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    /** A captcha is 4 to 6 digits. */
    public static boolean isValidCaptcha(String text) {
        return !TextUtils.isEmpty(text) && CAPTCHA.matcher(text.trim()).matches();
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && NUMERIC.matcher(text).matches();
    }

    /** True when the text equals one of the items. */
    public static boolean hasEquals(String text, String[] items) {
        if (text == null || items == null) return false;
        for (String item : items) {
            if (text.equals(item)) return true;
        }
        return false;
    }

    /** True when the text contains one of the (non-empty) items. */
    public static boolean hasContains(String text, String[] items) {
        if (text == null || items == null) return false;
        for (String item : items) {
            if (!TextUtils.isEmpty(item) && text.contains(item)) return true;
        }
        return false;
    }
}
