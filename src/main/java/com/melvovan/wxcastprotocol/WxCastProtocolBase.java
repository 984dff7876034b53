/*
 * Empty abstract type that declares no fields or methods.
 */
package com.melvovan.wxcastprotocol;

public abstract class WxCastProtocolBase {
}
