package com.pelnemex.mirrorcast.event;

/**
 * EventBus: the receiver's answer to an authorization request (authType 1 mirror, 2 cast, 3 control, 4 VIP limit).
 */
public class AuthorizationResultEvent {
    private final boolean success;
    private final int authType;

    public AuthorizationResultEvent(boolean success, int authType) {
        this.success = success;
        this.authType = authType;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getAuthType() {
        return authType;
    }
}
