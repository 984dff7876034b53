package com.pelnemex.common.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView set up for the app's web pages (JavaScript, DOM storage, zoom without controls, no
 * cache), that pauses and resumes once each, and keeps vertical drags for itself unless it is at
 * its top or bottom, so a scrolling parent takes over there. The browser's FixedWebView is the
 * same view with the browser's callbacks.
 */
public class FixedWebView extends WebView {

    private static final int RESUMED = 1;
    private static final int PAUSED = 2;

    private int state = RESUMED;
    private float scale = 1f;
    private boolean disallowIntercept = true;
    private final PointF lastTouch = new PointF();

    public FixedWebView(Context context) {
        super(context);
        configureSettings(context);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings(context);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureSettings(context);
    }

    private void configureSettings(Context context) {
        WebSettings s = getSettings();
        if (s == null) {
            return;
        }
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setSupportMultipleWindows(false);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setLoadsImagesAutomatically(true);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setDefaultTextEncodingName("utf-8");
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                scale = newScale;
            }
        });
    }

    public int getState() {
        return state;
    }

    @Override
    public void onPause() {
        if (state == PAUSED) {
            return;
        }
        state = PAUSED;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (state == RESUMED) {
            return;
        }
        state = RESUMED;
        super.onResume();
    }

    private boolean isAtBottom() {
        return getContentHeight() * scale - (getHeight() + getScrollY()) < 1;
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disallowIntercept = true;
                lastTouch.set(ev.getX(), ev.getY());
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                disallowIntercept = true;
                if (isAtBottom() && lastTouch.y - y > 0) disallowIntercept = false;
                if (isAtTop() && lastTouch.y - y < 0) disallowIntercept = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
            case MotionEvent.ACTION_UP:
                disallowIntercept = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
