/*
 * Holds one shared WxCastProtocol, created once when this class is first initialized.
 */
package com.melvovan.wxcastprotocol;

public abstract class WxCastProtocolHolder {
    public static final WxCastProtocol protocol = new WxCastProtocol();
}
