/*
 * Receives download requests from a WebView, logs every parameter, and passes them unchanged to
 * the BrowserPresenter, which handles the download itself.
 */
package com.pelnemex.browser.web;

import android.util.Log;
import android.webkit.DownloadListener;

import com.pelnemex.browser.presenter.browser.BrowserPresenter;

/**
 * 用于WebView设置的下载链接监听
 *
 */
public class BrowserDownloadListener implements DownloadListener {

    private final String logTag = "MyDownFileListener";
    /**
     * Package-private and not final; while it is null, download requests are only logged.
     */
    BrowserPresenter presenter;

    public BrowserDownloadListener(BrowserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {

        Log.i(logTag, "download info : url-->" + url + "userAgent-->" + userAgent
                + "contentDisposition-->" + contentDisposition + "mimetype-->"
                + mimetype + "contentLength-->" + contentLength);

        if (presenter != null) {
            presenter.handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
