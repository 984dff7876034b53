/*
 * Collects an email address, feedback text and optional images, then submits them together with
 * the app logs as one zip file on a background thread. Clicks arrive through the delegate
 * callback, where send validates the input. uploadFeedback then checks the network and the shared
 * uploading flag before starting a worker. The worker copies the picked images into a cache folder
 * and zips them with the log folder. It calls the feedback API and posts a message code to
 * mHandler, so that onHandleMessage shows an in-page toast overlay or closes the screen on the
 * main thread. Picked image URIs come back through imagePickLauncher and are added to the
 * delegate's adapter.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.utils.AppStorageUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.common.safe.MD5;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.FileChooserManager;
import com.pelnemex.mirror.ui.adapter.FeedbackImageItem;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.FeedbackDelegate;
import com.pelnemex.mirror.util.MainThreadHandler;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.support.util.ZipUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class FeedbackActivity extends BaseActivity<FeedbackDelegate> {
    private static final String TAG = "FeedbackActivity";
    /**
     * Message codes posted to mHandler and dispatched in onHandleMessage; only their distinct
     * values matter.
     */
    private static final int MSG_NO_NET = 1;
    private static final int MSG_UPLOADING = 3;
    private static final int MSG_UPLOAD_FAIL = 5;
    private static final int MSG_UPLOAD_SUCCESS = 7;

    /**
     * Static, so the flag is shared by every instance and outlives a finished activity. Send sets
     * it before the upload thread starts, and the upload thread clears it.
     */
    static boolean uploading = false;

    /**
     * Calls overridePendingTransition after finish so the slide-out transition applies to this
     * exit.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * Routes delegate clicks by view id. While an upload runs, Back doesn't leave; it shows the
     * uploading overlay instead. Send validates in order: the email only has to contain '@', then
     * the trimmed content must not be empty. For example, 'a@b' with content '  ' shows the
     * empty-content toast. Whatever the outcome, focus moves to the send button and the keyboard
     * is hidden.
     */
    ViewCallback callback = (ViewCallback<View>) v -> {
        int i = v.getId();
        if (i == R.id.iv_back) {
            if (uploading) {
                mHandler.sendEmptyMessage(MSG_UPLOADING);
            } else {
                finishWithAnimation();
            }
        } else if (i == R.id.send_tv) {
            Logger.d(TAG, "send_tv click");
            if (!mViewDelegate.getEmailText().contains("@")) {
                Toast.makeText(this, R.string.feedback_toast_email_error, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mViewDelegate.getConnectText().trim())) {
                Toast.makeText(this, R.string.feedback_toast_content_null, Toast.LENGTH_SHORT).show();
            } else {
                uploadFeedback(mViewDelegate.getEmailText(), mViewDelegate.getConnectText());
            }
            mViewDelegate.send_tv.requestFocus();
            mViewDelegate.email_edit.clearFocus();
            mViewDelegate.connect_edit.clearFocus();
            if (null != this.inputMethodManager) {
                this.inputMethodManager.hideSoftInputFromWindow(mViewDelegate.email_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Fades tvToast from alpha 0 to 1. It is created once in showToast and reversed in
     * hideToastDelayed to fade the toast out.
     */
    private ObjectAnimator toastAnimator;

    /**
     * After mill milliseconds, on the main thread, fades the overlay toast back out and hides the
     * cover layer. If showToast never ran, toastAnimator is null and only the cover is hidden.
     */
    private void hideToastDelayed(long mill) {
        MainThreadHandler.getHandler().postDelayed(() -> {
            if (toastAnimator != null) {
                toastAnimator.reverse();
            }
            mViewDelegate.flCover.setVisibility(View.GONE);
        }, mill);
    }

    /**
     * When tvToast is already fully opaque, only its text is swapped, so back-to-back messages
     * don't restart the fade. Otherwise a 500 ms fade-in runs on the UI thread and the cover layer
     * is shown. The cover gets an empty click listener, so it takes the taps and the page beneath
     * can't be used while it is visible.
     */
    private void showToast(int resId) {
        float alpha = mViewDelegate.tvToast.getAlpha();
        if (alpha == 1.0f) {
            mViewDelegate.tvToast.setText(resId);
            return;
        }
        if (toastAnimator == null) {
            toastAnimator = ObjectAnimator.ofFloat(mViewDelegate.tvToast, "alpha", 0, 1.0f);
        }
        toastAnimator.setDuration(500);
        runOnUiThread(() -> {
            mViewDelegate.tvToast.setText(resId);
            toastAnimator.start();
            mViewDelegate.flCover.setVisibility(View.VISIBLE);
            mViewDelegate.flCover.setOnClickListener(v -> {
            });
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages posted by the upload thread can arrive after the view delegate is gone; they
        // are dropped then.
        if (mViewDelegate == null) {
            return;
        }
        switch (msg.what) {
            case MSG_NO_NET:
                showToast(R.string.current_no_net);
                // The no-network and failure overlays fade out after 2000 ms.
                hideToastDelayed(2000);
                break;
            // The uploading overlay has no timed hide; the success or failure message that follows
            // replaces or hides it.
            case MSG_UPLOADING:
                showToast(R.string.feedback_toast_uploading);
                break;
            case MSG_UPLOAD_SUCCESS:
                // On success the overlay is hidden almost at once (1 ms), a system toast is shown,
                // and the screen closes.
                hideToastDelayed(1);
                Toast.makeText(this, R.string.feedback_toast_success, Toast.LENGTH_SHORT).show();
                finishWithAnimation();
                break;
            case MSG_UPLOAD_FAIL:
                showToast(R.string.feedback_toast_upload_fail);
                hideToastDelayed(2000);
                break;
            default:
                break;
        }
    }

    /**
     * Checks connectivity first, then the shared flag. The flag is set on the calling thread
     * before the worker starts, so a second send during an upload only shows the uploading
     * overlay.
     */
    private void uploadFeedback(final String email, final String content) {
        if (!NetWorkUtil.isConnectNet(this)) {
            mHandler.sendEmptyMessage(MSG_NO_NET);
            return;
        }
        if (uploading) {
            mHandler.sendEmptyMessage(MSG_UPLOADING);
            return;
        }
        uploading = true;

        // Everything in this worker runs off the main thread. Results go back only as message
        // codes to mHandler, and the flag is cleared last.
        new Thread(() -> {
            mHandler.sendEmptyMessage(MSG_UPLOADING);

            List<FeedbackImageItem> imgList = mViewDelegate.adapter.getData();

            // The temporary image folder is deleted and recreated on each upload, so images from
            // an earlier attempt are not zipped again.
            final String tempImgPath = AppStorageUtil.CACHE_DIR + File.separator + "feedbackImage";
            File file = new File(tempImgPath);
            if (file.exists()) {
                FileUtils.delete(file);
            }
            FileUtils.createOrExistsDir(file);
            int innerImgSize = 0;
            // Skips null items, items without a URI, and URIs that don't resolve to an existing
            // file. innerImgSize counts only the images actually copied.
            for (int i = 0; i < imgList.size(); i++) {
                if (imgList.get(i) == null || imgList.get(i).getUri() == null) {
                    continue;
                }
                File selectedFile = UriUtils.uri2File(imgList.get(i).getUri());
                if (selectedFile == null || !selectedFile.exists()) {
                    continue;
                }
                File tempImgFile = new File(tempImgPath, File.separator + selectedFile.getName());
                FileUtils.copy(UriUtils.uri2File(imgList.get(i).getUri()), tempImgFile);
                innerImgSize++;
            }
            // A note with the copied-image count is appended to the text only when at least one
            // image was copied; for example, two copies add the number 2.
            StringBuilder info = new StringBuilder(content);
            if (innerImgSize > 0) {
                info.append("(含图片文件").append(innerImgSize).append("张）");
            }
            // If the log folder is missing and no images were copied, nothing is zipped and an
            // empty path is sent.
            String imgZipPath = "";
            File loggerFile = new File(AppStorageUtil.LOG_DIR);
            // Chooses what to zip. With no log folder, only the images are zipped. When logs and
            // copied images both exist, both are zipped. With no copied image, only the logs are
            // zipped. The zip name is the MD5 of a random UUID, so each upload writes a new file
            // in the cache folder.
            if (loggerFile.exists() || innerImgSize > 0) {
                String zipName = MD5.getMD5(UUID.randomUUID().toString()) + ".zip";
                imgZipPath = AppStorageUtil.CACHE_DIR + File.separator + zipName;
                if (!loggerFile.exists()) {
                    ZipUtil.zipPathsToFile(new String[]{tempImgPath}, imgZipPath);
                } else if (innerImgSize > 0) {
                    ZipUtil.zipPathsToFile(new String[]{AppStorageUtil.LOG_DIR, tempImgPath}, imgZipPath);
                } else {
                    ZipUtil.zipPathsToFile(new String[]{AppStorageUtil.LOG_DIR}, imgZipPath);
                }
            }
            Logger.d(TAG, "upload zipPath:" + imgZipPath);
            com.pelnemex.support.api.FeedbackApi supportHttpRequest = new com.pelnemex.support.api.FeedbackApi(this);

            // The API call blocks this worker thread, and its boolean result alone picks the
            // success or failure message.
            boolean result = supportHttpRequest.submitFeedbackWithFile(email, info.toString(), imgZipPath);
            if (result) {
                mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_UPLOAD_FAIL);
            }
            // Cleared after the result message has been posted.
            uploading = false;
        }).start();
    }

    /**
     * Fetched in onCreate and used by the send click to hide the keyboard. onPause and the delayed
     * showSoftInput use the delegate's mInputMethodManager instead.
     */
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is paused. The delegate and its email field are
        // null-checked first.
        if (mViewDelegate != null) {
            if (mViewDelegate.mInputMethodManager != null && mViewDelegate.email_edit != null) {
                mViewDelegate.mInputMethodManager.hideSoftInputFromWindow(mViewDelegate.email_edit.getWindowToken(), 0);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 101 returns, the image picker opens only if READ_EXTERNAL_STORAGE is
        // now granted; otherwise nothing happens.
        if (requestCode == 101) {
            if (PermissionsChecker.lacksPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            imagePickLauncher.launch(intent);
        }
    }

    @Override
    protected Class getDelegateClass() {
        return FeedbackDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(callback);
        // Opens the keyboard on the content field 300 ms after binding. The null checks cover a
        // delegate or field that is gone by then.
        mHandler.postDelayed(() -> {
            if (mViewDelegate != null && mViewDelegate.mInputMethodManager != null && mViewDelegate.connect_edit != null) {
                mViewDelegate.mInputMethodManager.showSoftInput(mViewDelegate.connect_edit, InputMethodManager.SHOW_FORCED);
            }
        }, 300);

        // The adapter's add-image action goes through FileChooserManager's permission request.
        // Once that calls onChooseImage, the system image picker is launched via
        // imagePickLauncher.
        mViewDelegate.adapter.setListener(() -> FileChooserManager.getInstance().requestPermission(FeedbackActivity.this
                , FeedbackActivity.this.getSupportFragmentManager()
                , FeedbackActivity.this
                , 0
                , new FileChooserManager.FileChooserCallback() {
                    @Override
                    public void onChooseImage() {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imagePickLauncher.launch(intent);
                    }
                }));

    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. A picked image URI is
     * appended to the adapter; a result with no data or no URI adds nothing.
     */
    ActivityResultLauncher imagePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Logger.d(TAG, "result:" + result);
                if (result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        mViewDelegate.adapter.addImage(uri);
                    }
                }

            });

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the exit uses the slide transition.
        finishWithAnimation();
    }
}
