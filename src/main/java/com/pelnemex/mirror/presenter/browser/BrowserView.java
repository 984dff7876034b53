/*
 * Defines the callbacks through which BrowserPresenter pushes page, download, full-screen, search
 * and bookmark events to a screen, plus three getters it reads when building or finding a
 * bookmark.
 */
package com.pelnemex.mirror.presenter.browser;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

import com.pelnemex.browser.db.bean.BookMarkWebInfo;

import java.util.List;

public interface BrowserView {
    void onReceivedTitle(String title);

    void onRequestClose();

    /**
     * addBookmark gives up when this returns null or empty, and removeBookmark uses it as the
     * lookup key.
     */
    String getCurrentUrl();

    String getPageTitle();

    String getPageOrigin();

    void onUrlChanged(String url);

    void onBookmarkAdded(BookMarkWebInfo bookMarkWebInfo);

    void onCreateWindow(Message resultMsg);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    void onPageFinished(String url);

    /**
     * Receives the raw List from SearchCache, called on the hot-keywords pool thread.
     */
    void onHotKeywords(List keywords);

    void onBookmarkOpened(BookMarkWebInfo bookmark);

    void onProgressChanged(int newProgress);

    void onPageStarted(String url);

    void onFullScreenChanged();

    void onHomeRequested();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void exitFullScreen();

    void hideMenu();
}
