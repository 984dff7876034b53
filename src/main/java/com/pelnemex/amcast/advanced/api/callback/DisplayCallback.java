package com.pelnemex.amcast.advanced.api.callback;

/**
 * 显示回调
 */
public interface DisplayCallback {
}
