/*
 * Screen-side contract driven by BrowserPresenter: page progress, title, URL and favicon updates,
 * full-screen custom views, menu visibility, new windows, downloads and navigation.
 */
package com.pelnemex.browser.presenter.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

public interface BrowserView {
    void setProgress(int progress);
    void setTitle(String title);
    void setUrl(String url);

    void setFavicon(Bitmap icon);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void stopLoading();

    void hideProgress();

    /**
     * setAddress is what BrowserPresenter.loadUrl calls, while navigateTo is what handleUrlInput
     * calls after its scheme check.
     */
    void setAddress(String url);

    void navigateTo(String url);

    void showMenu();

    void openNewWindow(Message resultMsg);

    void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void exitFullScreen();
    void hideMenu();
}
