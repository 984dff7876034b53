package com.pelnemex.browser.db.bean;

import org.litepal.crud.DataSupport;

/**
 * A stored bookmark: its name, its URL, where its icon comes from (a number picks a built-in icon,
 * otherwise the host of a cached icon), its place in the list, and when it was made and last visited.
 */
public class BookMarkWebInfo extends DataSupport {
    private long id;
    private String bookMarkName;
    private String bookMarkUrl;
    private String webOriginal;
    private int webIndex;
    private long createTime;
    private long lastVisitTime;

    public long getId() {
        return id;
    }

    public String getBookMarkName() {
        return bookMarkName;
    }

    public void setBookMarkName(String bookMarkName) {
        this.bookMarkName = bookMarkName;
    }

    public String getBookMarkUrl() {
        return bookMarkUrl;
    }

    public void setBookMarkUrl(String bookMarkUrl) {
        this.bookMarkUrl = bookMarkUrl;
    }

    public String getWebOriginal() {
        return webOriginal;
    }

    public void setWebOriginal(String webOriginal) {
        this.webOriginal = webOriginal;
    }

    public int getWebIndex() {
        return webIndex;
    }

    public void setWebIndex(int webIndex) {
        this.webIndex = webIndex;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    /** The same stored bookmark: the same row, however it was read. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BookMarkWebInfo && ((BookMarkWebInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
