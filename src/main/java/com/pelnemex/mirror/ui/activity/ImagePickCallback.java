/*
 * Once the permission is granted, builds an ACTION_PICK intent over external-storage images and
 * launches it through the feedback activity's image pick launcher.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.pelnemex.mirror.manager.PermissionRequester;

class ImagePickCallback implements PermissionRequester.PermissionCallback {
    /**
     * Kept so onGranted can reach the activity's launcher after the permission request completes.
     */
    final FeedbackActivity feedbackActivity;

    ImagePickCallback(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        feedbackActivity.imagePickLauncher.launch(intent);
    }
}
