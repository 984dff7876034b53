package com.pelnemex.common;

import java.util.Locale;

/**
 * Maps Android language codes to the server's language codes and to English language names.
 */
public class LanguageMap {

    /**
     * "zh_CN"/"zh" give "cn", "zh_TW"/"zh_HK" give "tw", "ja" gives "ja"; any other gives its
     * language part ("en_US" gives "en").
     */
    public static String androidLCToServerLC(String languageCountry) {
        if (languageCountry == null || languageCountry.isEmpty()) {
            return "en";
        }
        String[] parts = languageCountry.split("[_-]");
        String language = parts[0].toLowerCase(Locale.ROOT);
        String country = parts.length > 1 ? parts[parts.length - 1].toLowerCase(Locale.ROOT) : "";
        if ("zh".equals(language)) {
            return "tw".equals(country) || "hk".equals(country) || "mo".equals(country) ? "tw" : "cn";
        }
        return language;
    }

    /** The English name of the language, e.g. "English" for "en". */
    public static String getLangName(String language) {
        if (language == null || language.isEmpty()) {
            return "English";
        }
        String name = new Locale(language).getDisplayLanguage(Locale.ENGLISH);
        return name.isEmpty() ? language : name;
    }
}
