/*
 * Holds fixed int constants, one per view name, in an abstract class used only as a namespace. As
 * static final ints they are inlined into callers at compile time, so edits here need dependent
 * classes recompiled.
 */
package com.pelnemex.payment;

public abstract class ViewIds {
    public static final int fwv_webView = 2131296677;
    public static final int iv_left = 2131296862;
    public static final int iv_payment_1 = 2131296878;
    public static final int iv_payment_2 = 2131296879;
    public static final int pb_progressBar = 2131297268;
    public static final int rl_payment_1 = 2131297384;
    public static final int rl_payment_2 = 2131297385;
    public static final int rl_title_bar = 2131297424;
    public static final int rl_title_layout = 2131297425;
    public static final int statusBar = 2131297560;
    public static final int tv_cancel = 2131297694;
    public static final int tv_confirm = 2131297719;
    public static final int tv_payment_1 = 2131297826;
    public static final int tv_payment_2 = 2131297827;
    public static final int tv_payment_hint_2 = 2131297828;
    public static final int tv_price = 2131297837;
    public static final int tv_right = 2131297860;
    public static final int tv_title = 2131297916;
    public static final int v_divider = 2131297968;
    /**
     * These last two entries are out of value order with the rest; order in this class carries no
     * meaning.
     */
    public static final int iv_payment_arrow_1 = 2131296880;
    public static final int tv_payment = 2131297825;
}
