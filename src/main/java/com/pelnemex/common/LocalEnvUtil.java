package com.pelnemex.common;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's locale and time zone.
 */
public class LocalEnvUtil {

    /** The language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The country code in lower case, e.g. "us". */
    public static String getCountry() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    /** Language and country, e.g. "en_US" (just "en" without a country). */
    public static String getLocalLanguageCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Simplified Chinese of the mainland: language zh with country CN (or none). */
    public static boolean isCN() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && (country.isEmpty() || "CN".equalsIgnoreCase(country));
    }
}
