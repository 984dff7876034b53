package com.pelnemex.common;

/**
 * The language code that goes with server queries (server codes, see LanguageMap).
 */
public class LanguageUtil {

    public static String getQueryLanguage() {
        return LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry());
    }
}
