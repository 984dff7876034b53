/*
 * Adapts two presenters from the shared browser library to this module's BrowserView, translating
 * in both directions. The constructor builds anonymous library views, and each one forwards a
 * library callback to a BrowserView method, so page, download, full-screen and bookmark events all
 * reach the single view passed in. The public methods go the other way: they read the current URL,
 * title and origin from that view and hand them to the library presenters, the search cache or the
 * bookmark manager. The view is stored before either inner presenter is created, and the callbacks
 * look it up through the outer instance each time they fire.
 */
package com.pelnemex.mirror.presenter.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;
import com.pelnemex.browser.manager.BookMarkManager;
import com.pelnemex.browser.manager.SearchCache;
import com.pelnemex.common.Thread.ThreadManager;

import java.util.List;

public class BrowserPresenter {

    /**
     * Set once in the constructor; the anonymous callbacks read it through BrowserPresenter.this
     * on every call.
     */
    BrowserView view;

    /**
     * Library presenters whose simple names clash with this module's types, hence the fully
     * qualified names; each gets an adapter view built in the constructor.
     */
    private com.pelnemex.browser.presenter.browser.BrowserPresenter browserPresenter;
    private com.pelnemex.browser.presenter.bookmark.BookMarkPresenter bookmarkPresenter;

    public BrowserPresenter(BrowserView view) {
        this.view = view;
        // Library callbacks map onto differently named BrowserView methods: stopLoading goes to
        // onRequestClose, hideProgress to onHomeRequested, setAddress to onPageStarted, navigateTo
        // to onUrlChanged and setUrl to onPageFinished.
        browserPresenter = new com.pelnemex.browser.presenter.browser.BrowserPresenter(new com.pelnemex.browser.presenter.browser.BrowserView() {

            @Override
            public void setTitle(String title) {
                BrowserPresenter.this.view.onReceivedTitle(title);
            }

            @Override
            public void stopLoading() {
                BrowserPresenter.this.view.onRequestClose();
            }

            @Override
            public void openNewWindow(Message resultMsg) {
                BrowserPresenter.this.view.onCreateWindow(resultMsg);
            }

            @Override
            public void exitFullScreen() {
                if (BrowserPresenter.this.view != null) {
                    BrowserPresenter.this.view.exitFullScreen();
                    BrowserPresenter.this.view.onFullScreenChanged();
                }
            }

            @Override
            public void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (BrowserPresenter.this.view != null) {
                    BrowserPresenter.this.view.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }

            @Override
            public void hideProgress() {
                BrowserPresenter.this.view.onHomeRequested();
            }

            @Override
            public void setProgress(int newProgress) {
                BrowserPresenter.this.view.onProgressChanged(newProgress);
            }

            @Override
            public void setAddress(String url) {
                BrowserPresenter.this.view.onPageStarted(url);
            }

            @Override
            public void navigateTo(String url) {
                BrowserPresenter.this.view.onUrlChanged(url);
            }

            @Override
            public void hideMenu() {
                if (BrowserPresenter.this.view != null) {
                    BrowserPresenter.this.view.hideMenu();
                }
            }

            @Override
            public void setFavicon(Bitmap icon) {

            }

            @Override
            public void showMenu() {
                // Showing the menu is reported to the view only as a full-screen change.
                if (BrowserPresenter.this.view != null) {
                    BrowserPresenter.this.view.onFullScreenChanged();
                }
            }

            @Override
            public void setUrl(String url) {
                BrowserPresenter.this.view.onPageFinished(url);
            }

            @Override
            public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (BrowserPresenter.this.view != null) {
                    BrowserPresenter.this.view.onShowCustomView(view, callback);
                    // The menu is hidden right after the custom view is shown.
                    BrowserPresenter.this.view.hideMenu();
                }
            }
        });

        bookmarkPresenter = new com.pelnemex.browser.presenter.bookmark.BookMarkPresenter(new com.pelnemex.browser.presenter.bookmark.BookMarkView() {
            @Override
            public void onRemoved(BookMarkWebInfo bookMarkWebInfo) {
                // A removed bookmark is reported through onBookmarkOpened, while failures to add
                // or remove are ignored.
                BrowserPresenter.this.view.onBookmarkOpened(bookMarkWebInfo);
            }

            @Override
            public void onRemoveFailed(BookMarkWebInfo bookMarkWebInfo) {

            }

            @Override
            public void onAddFailed(BookMarkWebInfo bookmark) {

            }

            @Override
            public void onAdded(BookMarkWebInfo bookmark) {
                BrowserPresenter.this.view.onBookmarkAdded(bookmark);
            }
        });
    }

    public com.pelnemex.browser.presenter.browser.BrowserPresenter getBrowserPresenter() {
        return browserPresenter;
    }

    /**
     * The cache lookup and the view callback both run inside the task on the single
     * "getHotKeywords" pool, so onHotKeywords is called from that pool's thread, not the caller's.
     */
    public void fetchHotKeywords(String text) {
        ThreadManager.getSinglePool("getHotKeywords").execute(new Runnable() {
            @Override
            public void run() {
                List suggestions = SearchCache.getInstance().getSuggestions(text);
                view.onHotKeywords(suggestions);
            }
        });
    }

    public void loadUrl(String text) {
        browserPresenter.handleUrlInput(text);
    }

    public void addBookmark() {
        BookMarkWebInfo bookmark = new BookMarkWebInfo();
        String currentUrl = view.getCurrentUrl();
        bookmark.setBookMarkUrl(currentUrl);
        // Nothing is saved when the view has no current URL, whether null or empty.
        if (TextUtils.isEmpty(bookmark.getBookMarkUrl())) {
            return;
        }
        bookmark.setBookMarkName(view.getPageTitle());
        // An empty title falls back to the URL, which is read from the view a second time.
        if (TextUtils.isEmpty(bookmark.getBookMarkName())){
            bookmark.setBookMarkName(view.getCurrentUrl());
        }
        bookmark.setWebOriginal(view.getPageOrigin());
        bookmark.setCreateTime(System.currentTimeMillis());
        bookmark.setLastVisitTime(bookmark.getCreateTime());
        // The outcome comes back through the adapter: onAdded forwards to onBookmarkAdded and
        // onAddFailed does nothing.
        bookmarkPresenter.saveBookmark(bookmark);
    }

    public void removeBookmark() {
        // The bookmark is looked up by the current URL; with no match nothing is removed and no
        // callback fires.
        BookMarkWebInfo currentBookmark = BookMarkManager.getInstance().findByUrl(view.getCurrentUrl());
        if (currentBookmark == null) {
            return;
        }
        bookmarkPresenter.removeBookmark(currentBookmark);
    }

    public void onPause() {
        // onPause forwards to handlePageFinished and onResume to handleStopLoading in the library
        // presenter.
        browserPresenter.handlePageFinished();
    }

    public void onResume() {
        browserPresenter.handleStopLoading();
    }
}
