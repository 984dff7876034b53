package com.pelnemex.browser.manager;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;

import java.util.List;

/**
 * The browser screen's view of the stored bookmarks, kept by BookMarkManager.
 */
public class BrowserManager {

    private static final BrowserManager instance = new BrowserManager();

    public static BrowserManager getInstance() {
        return instance;
    }

    public BookMarkWebInfo getBookMark(String url) {
        return BookMarkManager.getInstance().findByUrl(url);
    }

    public List getBookMarks() {
        return BookMarkManager.getInstance().getBookmarks();
    }
}
