/*
 * Relays WebView events and user actions to a BrowserView, doing nothing when the view is null.
 * Its only logic is in handleUrlInput, which passes http and https addresses through unchanged and
 * sends any other text through UrlFormatter first; every other method maps one call onto one view
 * method.
 */
package com.pelnemex.browser.presenter.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;

import com.pelnemex.browser.util.UrlFormatter;

public class BrowserPresenter {
    BrowserView view;

    public BrowserPresenter(BrowserView view) {
        this.view = view;
    }

    public void handleNewWindow(Message message) {
        if (view != null) {
            view.openNewWindow(message);
        }
    }

    public void handleDownload(String url, String userAgent, String contentDisposition, String mimetype,
                               long contentLength) {
        if (view != null) {
            view.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    public void handleExitFullScreen() {
        if (view != null) {
            view.exitFullScreen();
        }
    }

    public void handleHideMenu() {
        if (view != null) {
            view.hideMenu();
        }
    }

    public void handleUrlInput(String urlText){
        // Null or empty input is dropped here, since TextUtils.isEmpty covers both, so navigateTo
        // never receives it.
        if(view!=null && !TextUtils.isEmpty(urlText)){
            if(!URLUtil.isHttpsUrl(urlText) && !URLUtil.isHttpUrl(urlText)){
                // Text without an http or https scheme, such as a bare host or a search phrase,
                // goes through UrlFormatter, and its result is passed on unchanged.
                String term = UrlFormatter.format(urlText);
                view.navigateTo(term);
            }else{
                view.navigateTo(urlText);
            }
        }
    }

    public void handleCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (this.view != null) {
            this.view.showCustomView(view, callback);
        }
    }

    public void handleIconReceived(Bitmap icon) {
        if (view != null) {
            view.setFavicon(icon);
        }
    }

    public void handleUrlChanged(String url) {
        if (view != null) {
            view.setUrl(url);
        }
    }

    public void handleTitleChanged(String title) {
        if (view != null) {
            view.setTitle(title);
        }
    }

    public void handleProgressChanged(int progress) {
        if (view != null) {
            view.setProgress(progress);
        }

    }

    /**
     * Unlike handleUrlInput, this only sets the address through setAddress and applies no
     * formatting or scheme check.
     */
    public void loadUrl(String term){
        if(view!=null){
            view.setAddress(term);
        }
    }

    public void handleShowMenu() {
        if (view != null) {
            view.showMenu();
        }
    }

    public void handleStopLoading(){
        if(view!=null){
            view.stopLoading();
        }
    }

    /**
     * Finishing a page only hides the progress indicator; title, URL and icon arrive through their
     * own handlers.
     */
    public void handlePageFinished() {
        if(view!=null){
            view.hideProgress();
        }
    }
}
