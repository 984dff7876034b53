/*
 * Shows a web page in a WebDelegate view set up from the launching Intent's title, url and
 * empty-title extras. bindEventListener wires and loads the page, and may give WebView a
 * per-process data directory. onActivityResult and deliverUploadResult hand a picked file back to
 * the delegate's file path callback, passing on only images. Back steps through WebView history
 * before the screen closes with a slide animation.
 */
package com.pelnemex.mirror.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.WebDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class WebActivity extends BaseActivity<WebDelegate> {

    @Override
    protected Class getDelegateClass() {
        return WebDelegate.class;
    }

    /**
     * Matches android.os.Process.myPid() against the running app processes and returns that
     * entry's name, or null for a null context or no match. The caller compares it with the
     * package name, which is the main process's default name.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Nothing is set up unless the url extra is non-empty; a missing empty-title extra counts
        // as false.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title_key");
            String url = getIntent().getStringExtra("url_key");
            boolean isEmptyTitle = getIntent().getBooleanExtra("empty_title_key", false);
            if (!TextUtils.isEmpty(url)) {
                mViewDelegate.setCallback(clickCallback);
                mViewDelegate.setTitle(title);
                mViewDelegate.setTitleEmpty(isEmptyTitle);
                mViewDelegate.loadUrl(url);
                // setDataDirectorySuffix exists only from API 28, and the step is skipped on the
                // first app open as reported by SettingManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boolean isFirst = SettingManager.getInstance().isFirstOpenApp();
                    if (!isFirst) {
                        // Outside the main process, WebView gets its own data directory
                        String processName = getProcessName(this);
                        if (!getPackageName().equals(processName)) {
                            // The platform throws IllegalStateException once WebView is already
                            // initialized in this process; it is only logged, so the page still
                            // shows.
                            try {
                                WebView.setDataDirectorySuffix(processName);
                            } catch (IllegalStateException e) {
                                Logger.d("WebActivity", "setDataDirectorySuffix: " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the back icon reacts; any other view id passed to the callback is ignored.
     */
    ViewCallback clickCallback = new ViewCallback<View>() {
        @Override
        public void execute(View view) {
            if (view.getId() == R.id.iv_back) {
                finishWithAnimation();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 carries the picked upload file; a null intent, or one without data,
        // delivers null with no toast.
        if (requestCode == 1) {
            if (intent != null) {
                if (intent.getData() == null) {
                    deliverUploadResult(null);
                } else {
                    Uri uri = intent.getData();
                    if (uri == null) {
                        deliverUploadResult(null);
                    } else {
                        // Only image files are passed on; anything else leaves the slot empty
                        Uri[] uris = new Uri[1];
                        File file = UriUtils.uri2File(uri);
                        Logger.d("WebActivity", "file:" + (file == null ? null : file.getName()));
                        // The check is case-insensitive: photo.JPG becomes photo.jpg and matches,
                        // while photo.gif, or a Uri that UriUtils cannot turn into a File, leaves
                        // uris[0] null.
                        if (file != null && (file.getName().toLowerCase().endsWith(".png") || file.getName().toLowerCase().endsWith(".jpeg") || file.getName().toLowerCase().endsWith(".jpg"))) {
                            uris[0] = uri;
                            deliverUploadResult(uris);
                        } else {
                            deliverUploadResult(uris);
                        }
                    }
                }
            } else {
                deliverUploadResult(null);
            }
        }
        // super is called for every request code, after the upload handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A null argument delivers null with no toast; an array that is empty or has a null first slot
     * shows a toast and delivers null; otherwise the array goes through unchanged. Each delivery
     * is skipped if the delegate or its callback is null.
     */
    private void deliverUploadResult(Uri[] result) {
        if (result != null) {
            if (result.length == 0 || result[0] == null) {
                ToastUtils.showShort("仅支持图片");
                if (mViewDelegate != null && mViewDelegate.mFilePathCallback != null) {
                    mViewDelegate.mFilePathCallback.onReceiveValue(null);
                }
            } else {
                if (mViewDelegate != null && mViewDelegate.mFilePathCallback != null) {
                    mViewDelegate.mFilePathCallback.onReceiveValue(result);
                }
            }
            return;
        }
        if (mViewDelegate != null && mViewDelegate.mFilePathCallback != null) {
            mViewDelegate.mFilePathCallback.onReceiveValue(result);
        }
    }

    @Override
    public void onBackPressed() {
        // Only when no WebView history is left does back close the screen.
        if (mViewDelegate.webview.canGoBack()) {
            mViewDelegate.webview.goBack();
        } else {
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        finish();
        //退出动画
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }
}
