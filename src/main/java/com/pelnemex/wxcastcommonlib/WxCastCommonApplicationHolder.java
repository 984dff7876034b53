/*
 * Keeps the single shared WxCastCommonApplication that getInstance returns, created when this
 * class loads.
 */
package com.pelnemex.wxcastcommonlib;

public abstract class WxCastCommonApplicationHolder {
    public static final WxCastCommonApplication INSTANCE = new WxCastCommonApplication();
}
