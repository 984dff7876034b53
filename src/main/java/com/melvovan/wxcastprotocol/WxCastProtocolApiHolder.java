/*
 * Holds one shared WxCastProtocolApi, created once when this class is first initialized.
 */
package com.melvovan.wxcastprotocol;

public abstract class WxCastProtocolApiHolder {
    public static final WxCastProtocolApi api = new WxCastProtocolApi();
}
