/*
 * Holds three layout resource ids as int constants that Java copies into each class reading them.
 */
package com.pelnemex.account.base;

/**
 * Layout resource ids.
 */
public abstract class LayoutIds {
    public static final int wxaccount__layout_tip_lasttime = 2131493296;
    public static final int wxaccount__layout_toast_privacy = 2131493297;
    public static final int wxaccount__activity_account_policy = 2131493270;
}
