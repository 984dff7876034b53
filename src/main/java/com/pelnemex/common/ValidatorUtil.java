package com.pelnemex.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the older account screens: e-mail (as StringUtil) and mainland mobile numbers.
 */
public class ValidatorUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String text) {
        return StringUtil.isEmail(text);
    }

    public static boolean isPhone(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text.trim()).matches();
    }
}
