package com.pelnemex.amcast.advanced.api.callback;

/**
 * The name AmcastApi.connect takes for a ConnectionCallback: told when the control channel to the
 * sender opens or fails.
 */
public interface CastConnectCallback extends ConnectionCallback {
}
