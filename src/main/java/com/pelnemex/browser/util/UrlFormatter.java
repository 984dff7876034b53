package com.pelnemex.browser.util;

import java.util.Locale;

/**
 * Turns what was typed in the address bar into an address: a bare host gets "http://", anything
 * else becomes a web search (Baidu for Chinese, Google otherwise, as the search suggestions do).
 */
public abstract class UrlFormatter {

    public static String format(String text) {
        String term = text.trim();
        if (term.contains(".") && !term.contains(" ")) {
            return term.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? term : "http://" + term;
        }
        String query = MiscUtil.toUrlEncoded(term);
        if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
            return "https://m.baidu.com/s?wd=" + query;
        }
        return "https://www.google.com/search?q=" + query;
    }
}
