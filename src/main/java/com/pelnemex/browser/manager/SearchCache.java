/*
 * Maps a keyword to its suggestion list in memory, with no size limit or expiry; on a miss it
 * delegates to SearchSuggestion, which writes what it fetched back through putSuggestions.
 */
package com.pelnemex.browser.manager;

import com.pelnemex.browser.search.SearchSuggestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCache {
    private Map<String, List> cache = new HashMap<>();

    public static SearchCache getInstance() {
        return InstanceHolder.instance;
    }

    public List getSuggestions(String keyword) {
        if (cache.containsKey(keyword)) {
            return cache.get(keyword);
        }

        return SearchSuggestion.fetchSuggestions(keyword);
    }

    public void putSuggestions(String keyword, List suggestions) {
        // A null list is stored as is, so a later lookup of that key returns null without fetching
        // again.
        cache.put(keyword, suggestions);
    }

    private static abstract class InstanceHolder {
        public static final SearchCache instance = new SearchCache();
    }

    private SearchCache() {
    }
}
