/*
 * Stand-in for the maker's SDK activation result (com.pelnemex.sdk, not in the tree and served by
 * no registry): success flag, failure code and message, as WxActiveManager reports them.
 */
package com.pelnemex.sdk.model;

public final class ActiveResult {

    private final boolean success;
    private final int failCode;
    private final String failMsg;

    public ActiveResult(boolean success, int failCode, String failMsg) {
        this.success = success;
        this.failCode = failCode;
        this.failMsg = failMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getFailCode() {
        return failCode;
    }

    public String getFailMsg() {
        return failMsg;
    }
}
