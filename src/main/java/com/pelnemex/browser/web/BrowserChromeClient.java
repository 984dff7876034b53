/*
 * Passes WebView page events to a BrowserPresenter: loading progress, titles, favicons, new
 * windows opened by a user gesture, and entering or leaving full-screen video. JavaScript dialog,
 * console and geolocation callbacks only log and keep the WebChromeClient defaults. A received
 * icon is also saved to WebIconCache on a background thread. The class implements MediaPlayer
 * listeners as well: completion leaves full screen and preparation hides the video loading view.
 */
package com.pelnemex.browser.web;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelnemex.browser.manager.WebIconCache;
import com.pelnemex.browser.presenter.browser.BrowserPresenter;

/**
 * WebChromeClient类，处理WebView的各种消息回调
 *
 */

public class BrowserChromeClient extends WebChromeClient
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private final String logTag = "MyWebChromeClient";
    private View videoProgressView;

    private BrowserPresenter presenter;

    public BrowserChromeClient(BrowserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return this.videoProgressView;
    }

    /**
     * 关闭webView
     *
     * @param browser
     */
    @Override
    public void onCloseWindow(WebView browser) {
        Log.d("onCloseWindow", "called");
    }


    /**
     * 视频播放完成执行此事件，隐藏这个video视图，回归到view。
     *
     * @param player
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Reuses the full-screen exit path, so the presenter leaves full screen when playback
        // finishes.
        this.onHideCustomView();
    }

    /**
     * 控制台信息回调
     *
     * @param cmd
     * @return
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage cmd) {

        Log.i(logTag, "onConsoleMessage");

        return super.onConsoleMessage(cmd);
    }

    private boolean customViewShown;

    /**
     * 设置弹窗回调
     *
     * @param view
     * @param dialog
     * @param userGesture
     * @param resultMsg
     * @return
     */
    @Override
    public boolean onCreateWindow(final WebView view, final boolean dialog,
                                  final boolean userGesture, final Message resultMsg) {
        Log.e(logTag, "onCreateWindow()===dialog==" + dialog + "----userGesture===" + userGesture
                + "resultMsg:" + resultMsg.toString());

        // 如果是用户手势导致弹出的，交给presenter处理新窗口
        if (userGesture) {
            // Returning true tells WebView that a window is being created, so the presenter now
            // holds resultMsg and must send it with the new WebView's transport for the popup to
            // load.
            presenter.handleNewWindow(resultMsg);
            return true;
        }

        // Script-opened windows without a user gesture go to the base implementation, which
        // returns false, so no window is created.
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        Log.e(logTag, "onGeolocationPermissionsHidePrompt");
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * 退出全屏
     */
    @Override
    public void onHideCustomView() {
        if (presenter != null) {
            // The presenter is told before the base implementation runs; onCompletion also leads
            // here.
            presenter.handleExitFullScreen();
        }
        super.onHideCustomView();
    }

    /**
     * 消息提示使用此回调
     *
     * @param view
     * @param url
     * @param message
     * @param result
     * @return
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {

        Log.i(logTag, "onJsAlert");

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {

        Log.i(logTag, "onJsConfirm");

        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        try {
            if (videoProgressView != null) {
                // Hides the loading view once the player is ready; any exception thrown here is
                // swallowed.
                videoProgressView.setVisibility(View.GONE);

            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        Log.d(logTag, "onProgressChanged progress:" + newProgress);

        if (presenter != null) {
            presenter.handleProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, final Bitmap icon) {
        Log.i(logTag, "onReceivedIcon" + icon.getHeight() + "/" + icon.getWidth() + "OriginalUrl:" + view.getOriginalUrl());

        // The URL is read on the UI thread before the worker starts, because WebView methods must
        // be called on the thread that owns the view.
        final String originalUrl = view.getOriginalUrl();

        // Each icon callback starts its own thread so disk work stays off the UI thread; the
        // presenter update below does not wait for the save to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 保存图标
                WebIconCache.getInstance().saveIcon(originalUrl, icon);
            }
        }).start();

        if (presenter != null) {
            presenter.handleIconReceived(icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        Log.d(logTag, "onReceivedTitle title:" + title);

        // The title reaches the presenter here and again from onPageFinished in
        // BrowserWebViewClient.
        super.onReceivedTitle(view, title);

        if (presenter != null) {
            presenter.handleTitleChanged(title);
        }

    }

    @Override
    public void onShowCustomView(View view,
                                 CustomViewCallback callback) {
        Log.i(logTag, "onShowCustomView" + customViewShown);
        if (presenter != null) {
            // The presenter receives the callback, whose onCustomViewHidden is the WebChromeClient
            // hook for ending the custom view.
            presenter.handleCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {
        // The orientation-aware variant ignores requestedOrientation and reuses the two-argument
        // path.
        onShowCustomView(view, callback);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call its
        // completion listener; if that is this object, full screen is exited.
        return false;
    }
}
