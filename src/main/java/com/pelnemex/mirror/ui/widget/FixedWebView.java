/*
 * Configures a WebView for scripted, zoomable, storage-backed pages and decides during vertical
 * drags whether its scrolling parent may take over. On each move the parent is barred unless the
 * page sits at its top or bottom edge and the finger pushes further past that edge. onPause and
 * onResume keep a state flag so repeated calls are ignored and the process-wide WebView timers
 * change once per transition.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FixedWebView extends WebView {

    private int flingThreshold = 75;
    private int scrollDirection = 1;
    int state = 0;
    int NORMAL = 1;
    int PAUSE = 2;
    PointF startPoint;
    PointF lastPoint;
    private boolean intercept;
    protected GestureDetector gestureDetector;
    View.OnTouchListener touchListener;
    float scale;

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startPoint = new PointF();
        lastPoint = new PointF();
        // Starting in NORMAL makes the first onResume a no-op.
        state = 1;
        intercept = true;
        configureSettings(context);
    }

    /**
     * For example, 2000 CSS pixels at scale 1.5 is 3000 pixels. With height 800 and scrollY 2200
     * the gap is 0, below 1, so the page counts as at the bottom.
     */
    private boolean isAtBottom() {
        // Content height is in CSS pixels. It is scaled by the zoom last reported to
        // onScaleChanged, or by the view's current scale until one is reported, before
        // comparing with the scrolled bottom edge.
        float s = scale > 0 ? scale : getScale();
        return getContentHeight() * s - (getHeight() + getScrollY()) < 1;
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    void configureSettings(Context context) {
        WebSettings settings = getSettings();
        if (settings == null) {
            return;
        }
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // Round-tripping the enum name yields MEDIUM itself, as it does for the plugin state
        // below.
        settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        requestFocus();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.valueOf(WebSettings.PluginState.ON_DEMAND.toString()));
        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(true);
        // Of the two scroll bar styles, this later one stays; both bars are then turned off below.
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(context.getApplicationContext().getDir("databases", 0).getPath());
        // Pages load from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        // 是否支持长按事件
        setLongClickable(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        //可以去除滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        //去除缩放控件
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        // The scale recorded here feeds isAtBottom. If a caller later sets another client, this
        // one is replaced and isAtBottom falls back to getScale.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                scale = newScale;
            }
        });
        // 以兼容模式允许混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public int getState() {
        return state;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPause() {
        // pauseTimers acts on every WebView in the process, not only this one.
        if (state == PAUSE) {
            return;
        }
        state = PAUSE;
        super.onPause();
        pauseTimers();
    }

    @Override
    public void onResume() {
        if (state == NORMAL) {
            return;
        }
        state = NORMAL;
        super.onResume();
        resumeTimers();
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercept = true;
                lastPoint.x = event.getX();
                lastPoint.y = event.getY();
                // The down position stays the reference for the whole gesture; it is not updated
                // on moves.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;

            case MotionEvent.ACTION_UP: {
                intercept = false;
                float point = event.getY(event.getPointerCount() - 1);
                float lastPoint = this.lastPoint.y;
                if (!(lastPoint - point < -10) && lastPoint - point > 10) {
                    getScrollY();
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // This holds the current vertical position of the last pointer, compared against
                // the touch-down y.
                float currentX = event.getY(event.getPointerCount() - 1);

                if (isAtBottom() ) {
                    intercept = false;
                }

                // At the bottom the parent may take over unless the finger moved down, say from
                // 500 to 520, which scrolls back into the page. The top checks run last, so they
                // decide on a page short enough to touch both edges.
                if (isAtBottom() && (lastPoint.y - currentX) < 0) {
                    intercept = true;
                }

                if (isAtTop() ) {
                    intercept = false;
                }

                if (isAtTop() && (lastPoint.y - currentX) > 0) {
                    intercept = true;
                }
                // true keeps the drag in this view; false lets the parent intercept it.
                getParent().requestDisallowInterceptTouchEvent(intercept);
            }
            break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnTouchListener2(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }
}
