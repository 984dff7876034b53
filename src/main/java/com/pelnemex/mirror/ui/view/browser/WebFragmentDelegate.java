/*
 * Supplies the browser fragment's layout and, once initWidget has run, exposes the FixedWebView
 * found in it through getWebView.
 */
package com.pelnemex.mirror.ui.view.browser;

import com.pelnemex.browser.ui.widget.FixedWebView;
import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

/**
 * 镜像浏览器页面视图
 */
public class WebFragmentDelegate extends BaseDelegate {

    private FixedWebView mWebView;

    public WebFragmentDelegate() {
    }

    /**
     * Returns null until initWidget has looked the view up.
     */
    public FixedWebView getWebView(){
        return mWebView;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mWebView = get(R.id.fwv_main);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_browser_web;
    }
}
