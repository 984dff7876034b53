/*
 * Subclasses WebView to apply a fixed set of settings at construction, to track its own paused or
 * resumed state so repeated pause or resume calls are ignored, and to watch touches so it can
 * decide whether its parent may intercept scrolling and whether a vertical drag should show or
 * hide the menu. setViewCallback connects the chrome client, page client and download listener to
 * one BrowserPresenter, which also receives the menu requests; until then presenter is null and
 * those requests are dropped.
 */
package com.pelnemex.browser.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelnemex.browser.presenter.browser.BrowserPresenter;
import com.pelnemex.browser.util.WebEnvHelper;
import com.pelnemex.browser.web.BrowserChromeClient;
import com.pelnemex.browser.web.BrowserDownloadListener;
import com.pelnemex.browser.web.BrowserWebViewClient;

public class FixedWebView extends WebView {

    BrowserPresenter presenter;

    View.OnTouchListener touchListener;
    protected GestureDetector gestureDetector;

    int minSwipeDistance = 75;

    float scale;

    int initialState = 1;

    int state = initialState; // 1 resumed, 2 paused
    /**
     * Last decision passed to the parent's requestDisallowInterceptTouchEvent; true keeps the
     * gesture in this view.
     */
    private boolean disallowIntercept = true;
    /**
     * lastTouch holds the ACTION_DOWN position; move and up events compare against it, not against
     * the previous move.
     */
    PointF startPoint = new PointF(), lastTouch = new PointF();
    private Context context;

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        configureSettings(context);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configureSettings(context);
    }

    private void configureSettings(Context context) {
        final WebSettings s = getSettings();
        if (s == null) {
            return;
        }
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        s.setSaveFormData(false);
        s.setSavePassword(false);
        s.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        this.requestFocus();
        s.setSupportMultipleWindows(false);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        s.setPluginState(WebSettings.PluginState.valueOf(WebSettings.PluginState.ON_DEMAND.toString()));

        WebEnvHelper.configure(context);

        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(true);
        // This later call overrides the INSIDE_OVERLAY style set a few lines above.
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        s.setJavaScriptEnabled(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setUseWideViewPort(true);
        s.setLoadsImagesAutomatically(true);
        s.setLoadWithOverviewMode(true);
        s.setAppCacheEnabled(true);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        String databasePath = context.getApplicationContext()
                .getDir("databases", Context.MODE_PRIVATE).getPath();
        s.setDatabasePath(databasePath);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        s.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getApplicationContext()
                .getDir("appcache", Context.MODE_PRIVATE).getPath();
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setAppCachePath(appCachePath);
        s.setGeolocationEnabled(true);
        s.setAllowFileAccess(true);

        this.setLongClickable(true);
        s.setDefaultTextEncodingName("utf-8");

        s.setAllowContentAccess(true);

        // Page scripts can call showToast on the object registered under this name; only methods
        // marked @JavascriptInterface are exposed to them.
        this.addJavascriptInterface(new JsBridge(context), "ApowerBrower");

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        s.setBuiltInZoomControls(true);
        // Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
        s.setDisplayZoomControls(false);

        // setViewCallback later replaces this client, and after that scale is no longer updated
        // here.
        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                scale = newScale;
            }
        });

    }

    private boolean isAtBottom() {
        // Content height times scale gives the rendered height: content 1000 at scale 2.0 is 2000,
        // and with height 800 and scrollY 1200 the result is 2000 - 2000 = 0, which is under 1, so
        // the view is at the bottom.
        return getContentHeight() * getScale() - (getHeight() + getScrollY()) < 1;
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onPause() {
        // The state check makes repeated pauses no-ops; pauseTimers and resumeTimers act on every
        // WebView in the process, not just this one.
        if (state == 2) {
            return;
        }
        state = 2;
        super.onPause();
        pauseTimers();
    }

    @Override
    public void onResume() {
        if (state == 1) {
            return;
        }
        state = 1;
        super.onResume();
        resumeTimers();
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                disallowIntercept = true;
                lastTouch.x = ev.getX();
                lastTouch.y = ev.getY();
                // On touch down the parent is told not to intercept, so this view receives the
                // start of every gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                disallowIntercept = false;
                float y = ev.getY(ev.getPointerCount() - 1);
                // Example: down at y=300 and up at y=320 gives -20, a downward drag that shows the
                // menu; up at y=280 gives 20, which hides it only if the page is scrolled. A
                // movement of 10 pixels or less does nothing.
                if (lastTouch.y - y < -10) {
                    if (presenter != null) {
                        presenter.handleShowMenu();
                    }
                } else if (lastTouch.y - y > 10 && getScrollY() > 0) {
                    if (presenter != null) {
                        presenter.handleHideMenu();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                y = ev.getY(ev.getPointerCount() - 1);
                // At an edge the parent is first allowed to intercept, then blocked again if the
                // drag heads back into the content. The top checks run last, so a page that is at
                // both top and bottom is decided by them.
                if (isAtBottom()) {
                    disallowIntercept = false;
                }
                if (isAtBottom() && (lastTouch.y - y < 0)) {
                    disallowIntercept = true;
                }

                if (isAtTop()) {
                    disallowIntercept = false;
                }
                if (isAtTop() && (lastTouch.y - y > 0)) {
                    disallowIntercept = true;
                }

                getParent().requestDisallowInterceptTouchEvent(this.disallowIntercept);
                break;
        }
        return super.onTouchEvent(ev);

    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setOnTouchListener2(View.OnTouchListener l) {
        touchListener = l;
    }

    public void setViewCallback(BrowserPresenter callback) {
        this.presenter = callback;
        // Each call installs new clients bound to the given presenter, replacing the client set in
        // configureSettings.
        setWebChromeClient(new BrowserChromeClient(callback));
        setWebViewClient(new BrowserWebViewClient(callback));
        setDownloadListener(new BrowserDownloadListener(callback));
    }

    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String text) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();

        }
    }
}
