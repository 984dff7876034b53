/*
 * Hosts a FixedWebView taken from WebFragmentDelegate and ties its lifecycle to the fragment: the
 * view is paused on onPause or when hidden, resumed on onResume or when shown, and destroyed in
 * onDestroy. A BrowserPresenter given to setViewCallback reaches the web view only in
 * bindEventListener, so it must be set before that runs. getWebView returns null when there is no
 * delegate, and each lifecycle method checks for that.
 */
package com.pelnemex.mirror.ui.fragment.browser;

import android.webkit.WebView;

import com.pelnemex.browser.presenter.browser.BrowserPresenter;
import com.pelnemex.browser.ui.widget.FixedWebView;
import com.pelnemex.mirror.ui.view.browser.WebFragmentDelegate;
import com.pelnemex.mvpframe.presenter.PresenterFragment;

public class BrowserWebFragment extends PresenterFragment<WebFragmentDelegate> {

    @Override
    protected Class getDelegateClass() {
        return WebFragmentDelegate.class;
    }

    BrowserPresenter viewCallback;

    public void setViewCallback(BrowserPresenter viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        if(viewCallback != null) {
            getWebView().setViewCallback(viewCallback);
        }
    }

    public FixedWebView getWebView() {
        if(mViewDelegate == null) {
            return null;
        }
        return mViewDelegate.getWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        WebView webView = getWebView();
        if(webView == null) {
            return;
        }
        webView.onPause();
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView = getWebView();
        if(webView == null) {
            return;
        }
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Hiding clears the back/forward list before pausing, so navigation history does not
        // survive a hide; showing again only resumes.
        if(hide) {
            FixedWebView webView = getWebView();
            if(webView != null) {
                webView.clearHistory();
                webView.onPause();
                webView.pauseTimers();
            }
        }
        else {
            FixedWebView webView = getWebView();
            if(webView != null) {
                webView.resumeTimers();
                webView.onResume();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        WebView webView = getWebView();
        if(webView == null) {
            return;
        }
        webView.destroy();
    }
}
