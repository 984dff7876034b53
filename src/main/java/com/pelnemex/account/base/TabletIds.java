package com.pelnemex.account.base;

/**
 * Boolean resource ids.
 */
public abstract class TabletIds {
    /**
     * Boolean resource id; read it through Resources.getBoolean, never as a value itself.
     */
    public static final int isTablet = 2131034114;
}
