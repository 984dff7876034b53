/*
 * Holds view ids as inlined int constants. The eight values are distinct and rise with the names,
 * from 2131296677 (fwv_webView) to 2131297916 (tv_title).
 */
package com.pelnemex.account.base;

/**
 * View resource ids.
 */
public abstract class ViewIds {

    public static final int rl_title_bar = 2131297424;
    public static final int iv_left = 2131296862;
    public static final int tv_title = 2131297916;
    public static final int tv_right = 2131297860;

    public static final int statusBar = 2131297560;

    public static final int pb_progressBar = 2131297268;
    public static final int tv_hint = 2131297777;
    public static final int fwv_webView = 2131296677;

}
