/*
 * Picks a language code for the device locale from a fixed list of codes. It tries the language
 * first, then ja, then the country code. Next comes zh, only for China, and anything else falls
 * back to en.
 */
package com.pelnemex.mirror.util;

import com.pelnemex.common.StringUtil;

import java.util.Locale;

public abstract class SupportedLanguage {
    private static final String[] supportedLanguages = {"en", "de", "es", "fr", "it", "jp", "pt", "tw"};

    public static String getSupportedLanguage() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();

        if (StringUtil.hasContains(language, supportedLanguages)) {
            return language;
        }
        if ("ja".equals(language)) {
            return "ja";
        }
        // A language not on the list can still be matched by its country, so Chinese in Taiwan can
        // resolve to tw here.
        if (StringUtil.hasContains(country, supportedLanguages)) {
            return country;
        }
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                return "zh";
            }
        }
        return "en";
    }
}
