package com.pelnemex.mirrorcast.api.callback;

import android.content.Intent;

/**
 * Steps of the screen-capture consent.
 */
public interface RecordPermissionCallback {
    void onPermissionStart();

    void onPermissionSuc(int resultCode, Intent data);

    void onPermissionFail();

    void onPermissionNoPermission();
}
