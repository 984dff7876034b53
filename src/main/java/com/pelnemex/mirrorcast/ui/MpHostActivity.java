/*
 * Hosts the system screen-capture permission prompt. launch stores a ProjectionCallback in a
 * static field, calls onPermissionStart on each RecordPermissionCallback held by MirrorCastSender,
 * and starts this activity in a new task with an extra that marks a proper launch. onCreate
 * measures the screen, finishes at once if the extra is missing, and starts
 * MediaProjectionManager's capture intent with request code 1. onActivityResult sends granted or
 * refused results to the stored callback and to each registered listener, then finishes. The
 * callback is static, so a second launch before the first result arrives replaces the callback
 * that the first result will reach.
 */
package com.pelnemex.mirrorcast.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelnemex.mirrorcast.AppStrings;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * mediaprojection权限开启
 */
public class MpHostActivity extends Activity {
    private String logTag = "MpHostActivity";
    /**
     * Assigned only on onCreate's failure paths, to NO_SUPPORT or FAIL.
     */
    private static ProjectionState state = ProjectionState.NORMAL;
    private MediaProjectionManager projectionManager;
    /**
     * Static so that it outlives launch and reaches this activity's result handling. A newer
     * launch overwrites it.
     */
    private static ProjectionCallback callback;
    private int videoWidth;
    private int videoHeight;
    /**
     * Static screen metrics. Each onCreate rewrites them, and they keep their values after the
     * activity finishes.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDensityDpi;

    /**
     * Listeners get onPermissionStart before the activity exists. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start this screen.
     */
    public static void launch(Context context, ProjectionCallback callback2) {
        for (RecordPermissionCallback callback1 : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
            callback1.onPermissionStart();
        }
        callback = callback2;
        Intent intent = new Intent(context, MpHostActivity.class);
        //启动本页面之后，把本页面Bundle_Key对应的值传入
        intent.putExtra("Bundle_Key", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the real screen size and dpi into static fields. It then fixes the video width at 360
     * and scales the height to keep the aspect ratio: a 1080x2340 screen gives 2340*360/1080 =
     * 780.
     */
    private void calculateVideoSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        screenDensityDpi = displayMetrics.densityDpi;// 屏幕密度dpi

        int scale = 4;
        if (screenWidth <= 960 && screenWidth > 480) {
            scale = 2;
        } else if (screenWidth <= 1920 && screenWidth > 960) {
            scale = 4;
        } else {
            scale = 8;
        }
        videoWidth = screenWidth / scale;
        videoHeight = screenHeight / scale;

        //默认以宽为基准
        videoWidth = 360;
        // The multiplication comes before the division, so the integer result is truncated only
        // once.
        videoHeight = screenHeight * videoWidth / screenWidth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXCastLog.d(logTag, "onActivityResult requestCode:" + requestCode + "resultCode:" + resultCode);
        // 检测申请的权限是否全部同意
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1 is handled, matching the request made in onCreate. A RESULT_OK
            // with any other code reaches no callback, but the activity still finishes.
            if (requestCode == 1) {
                if (callback != null) {
                    // resultCode and data together are what
                    // MediaProjectionManager.getMediaProjection needs to start the capture.
                    callback.onSuccess(resultCode, data);

                }
                for (RecordPermissionCallback callback1 : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
                    callback1.onPermissionSuc(resultCode, data);
                }
            }
        } else {
            // Any non-OK result, including the user cancelling, is reported as a denial whatever
            // the request code.
            if (callback != null) {
                callback.onDenied();
            }
            for (RecordPermissionCallback callback1 : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
                callback1.onPermissionFail();
            }

            Toast.makeText(getApplicationContext(), AppStrings.power_get_error, Toast.LENGTH_SHORT).show();
        }
        // Every result path ends here, granted or not.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before the intent check, so even a rejected launch refreshes the static screen
        // sizes.
        calculateVideoSize();
        //获取intent之后，Bundle_key=1
        int temp = getIntent().getIntExtra("Bundle_Key", -1);
        // An intent not built by launch lacks the extra, so the activity finishes without calling
        // any callback.
        if (temp != 1) {
            finish();
            return;
        }
        try {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            //提供搜集屏幕信息的intent
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 1);
        } catch (ActivityNotFoundException e) {
            // No activity can handle the capture intent. The stored callback hears onNoSupport,
            // while the registered listeners hear onPermissionNoPermission.
            WXCastLog.e(e, "MediaProjection start fail!->");
            Toast.makeText(getApplicationContext(), AppStrings.mp_not_support, Toast.LENGTH_SHORT).show();
            state = ProjectionState.NO_SUPPORT;
            if (callback != null) {
                callback.onNoSupport();
            }
            for (RecordPermissionCallback callback1 : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
                callback1.onPermissionNoPermission();
            }
            finish();
        } catch (Exception e) {
            WXCastLog.e(e, "MediaProjection start fail2!->");
            // Any other failure records FAIL, reports it as denial and finishes.
            state = ProjectionState.FAIL;
            if (callback != null) {
                callback.onDenied();
            }
            for (RecordPermissionCallback callback1 : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
                callback1.onPermissionFail();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXCastLog.d(logTag, "onDestroy 该界面被关闭了！");
    }

    /**
     * Stores the new intent so that later getIntent calls see its extras. onCreate does not run
     * again for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    public enum ProjectionState {
        NORMAL,
        SUCCESS,
        FAIL,
        NO_PERMISSION,
        NO_SUPPORT,
    }

    /**
     * Receives the result of one launch: onSuccess with the grant, onDenied on refusal or an
     * unexpected error, and onNoSupport when no capture prompt exists.
     */
    public interface ProjectionCallback {
        void onDenied();

        void onSuccess(int resultCode, Intent data);

        void onNoSupport();
    }
}
