/*
 * Fetches search suggestions with a blocking OkHttpUtils call, using the Baidu endpoint when the
 * default locale language is Chinese and the Google toolbar endpoint otherwise, parses the body to
 * match, and stores the result in SearchCache. Android forbids network calls on the main thread,
 * so callers must run this in the background.
 */
package com.pelnemex.browser.search;

import android.util.Log;

import com.pelnemex.browser.manager.SearchCache;
import com.pelnemex.browser.util.MiscUtil;
import com.pelnemex.browser.util.SuggestionParser;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

public abstract class SearchSuggestion {

    public static List fetchSuggestions(String query) {
        // The query is trimmed, then URL-encoded before it is appended; a null query throws here.
        query = MiscUtil.toUrlEncoded(query.trim());

        String url = "https://www.google.com/complete/search?output=toolbar&q=" + query;
        if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
            url = "https://suggestion.baidu.com/su?wd="+query;
        }
        url = url.trim();

        Log.i("GetGoogleSearch","GetHotWebKeyword: url:"+url);
        // Stays null if the request throws an IOException or the Google parser fails, and that
        // null is both cached and returned.
        List suggestions = null;
        try {
            Response response = OkHttpUtils.get().url(url).build().execute();
            if (response != null) {
                String responseBody = response.body().string();
                if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
                    // 百度的解析
                    suggestions = parseBaiduResponse(responseBody);
                } else {
                    // google的解析
                    SuggestionParser parser = new SuggestionParser();
                    ByteArrayInputStream istream = new ByteArrayInputStream(responseBody.getBytes());
                    try {
                        suggestions = parser.parseSuggestions(istream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The cache key is the encoded query, not the text the caller passed in.
        SearchCache.getInstance().putSuggestions(query, suggestions);
        return suggestions;
    }

    private static List<String> parseBaiduResponse(String responseBody) {
        List<String> list = new ArrayList<String>();
        try {
            // 返回格式 window.baidu.sug({q:"码客o"s:["码客ourses","码客ompanies",]})
            int index1 = responseBody.indexOf("s:[");
            if (index1 < 0) {
                return list;
            }
            // 以左中括号的索引加3，就能获取到百度的提示词了，但还有一个,和两个"，需去除
            String body = responseBody.substring(index1 + 3, responseBody.length() - 4);
            // 直接以","分割
            String[] strings = body.split(",");
            for (int i = 0; i < strings.length; i++) {
                // 去除双引号
                String word = strings[i].replace("\"", "");
                // Empty pieces, such as one left by a trailing comma, are skipped.
                if (!word.isEmpty()) {
                    list.add(word);
                }
            }
        } catch (Exception e) {
            // A body shorter than expected makes substring throw, and the list is returned empty.
            Log.e("GetGoogleSearch", "substring 过界了");
        }
        return list;
    }
}
