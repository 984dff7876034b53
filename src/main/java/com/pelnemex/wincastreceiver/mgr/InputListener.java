/*
 * Callback receiving each dispatched message code, target address and payload.
 */
package com.pelnemex.wincastreceiver.mgr;

public interface InputListener {
    void dispatch(int what, String host, Object data);
}
