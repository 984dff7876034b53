/*
 * Callbacks through which BookMarkPresenter reports whether each bookmark add or remove succeeded
 * or failed.
 */
package com.pelnemex.browser.presenter.bookmark;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;

public interface BookMarkView {

    void onAdded(BookMarkWebInfo bm);
    void onAddFailed(BookMarkWebInfo bm);

    void onRemoved(BookMarkWebInfo bm);
    void onRemoveFailed(BookMarkWebInfo bm);
}
