/*
 * Keeps an in-memory list of bookmarks mirrored from the LitePal table, loaded once when the
 * singleton is first requested. Adds and removes write to the database first and change the list
 * only when that write succeeds, while findByUrl queries the table directly instead of the list.
 */
package com.pelnemex.browser.manager;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BookMarkManager {
    private List bookmarks = new ArrayList();

    public static BookMarkManager getInstance() {
        return InstanceHolder.instance;
    }

    private void loadBookmarks() {
        bookmarks = DataSupport.findAll(BookMarkWebInfo.class);
    }

    public boolean addBookmark(BookMarkWebInfo bm) {
        // Membership is decided by the bean's equals, so an entry already in the list is rejected
        // without any database write.
        if(bookmarks.contains(bm)){
            return false;
        }

        boolean list = bm.save();
        if (list) {
            bookmarks.add(bm);
        }
        return list;
    }

    public BookMarkWebInfo findByUrl(String url){
        List<BookMarkWebInfo> bookMarkWebInfos = DataSupport.where("bookmarkurl = ?",url).find(BookMarkWebInfo.class);
        if(bookMarkWebInfos!=null && bookMarkWebInfos.size() > 0 ){
            return bookMarkWebInfos.get(0);
        }
        return null;
    }

    public List getBookmarks() {
        return bookmarks;
    }

    public boolean removeBookmark(BookMarkWebInfo bm) {
        if(!bookmarks.contains(bm)){
            return false;
        }
        int rs = DataSupport.delete(BookMarkWebInfo.class, bm.getId());
        if (rs > 0) {
            bookmarks.remove(bm);
        }
        // LitePal's delete returns the number of rows removed; zero means no row had that id, and
        // the list is left as it was.
        return rs > 0 ? true : false;
    }

    private BookMarkManager() {
        loadBookmarks();
    }

    private static abstract class InstanceHolder {
        public static final BookMarkManager instance = new BookMarkManager();
    }
}
