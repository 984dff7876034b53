/*
 * Passes bookmark add and remove requests to the BookMarkManager singleton and reports the boolean
 * outcome to the view as a success or failure callback; with a null view the manager still does
 * the work but nothing is reported.
 */
package com.pelnemex.browser.presenter.bookmark;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.manager.BookMarkManager;

public class BookMarkPresenter {
    BookMarkView view;

    public BookMarkPresenter(BookMarkView view) {
        this.view = view;
    }

    public void saveBookmark(BookMarkWebInfo bookMarkWebInfo) {
        boolean add = BookMarkManager.getInstance().addBookmark(bookMarkWebInfo);
        if (view != null) {
            if (add) {
                view.onAdded(bookMarkWebInfo);
            } else {
                // Also reached when the bookmark was already in the list.
                view.onAddFailed(bookMarkWebInfo);
            }
        }
    }

    public void removeBookmark(BookMarkWebInfo bookMarkWebInfo) {
        boolean removed = BookMarkManager.getInstance().removeBookmark(bookMarkWebInfo);
        if (view != null) {
            if (removed) {
                view.onRemoved(bookMarkWebInfo);
            } else {
                view.onRemoveFailed(bookMarkWebInfo);
            }
        }
    }
}
