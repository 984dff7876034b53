package com.pelnemex.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of the app's pages (account policy, PayPal page): the browser's FixedWebView, which
 * sets up the page settings, pauses and resumes once each, and hands vertical drags to a scrolling
 * parent at the page's top or bottom.
 */
public class FixedWebView extends com.pelnemex.browser.ui.widget.FixedWebView {

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
