/*
 * A short-lived activity that asks the user for screen-capture permission through MediaProjection,
 * then starts a screen reader at a reduced capture size and closes. onCreate measures the display
 * first and then shows the system prompt. onActivityResult receives the projection, hands it with
 * those stored sizes to ScreenCaptureManager, and starts the returned reader. Some outcomes are
 * also reported as CommandResponder strings, sent on background threads.
 */
package com.pelnemex.airmore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelnemex.airmore.function.mirror.MirrorConfig;
import com.pelnemex.airmore.function.mirror.ScreenCaptureManager;
import com.pelnemex.airmore.iJetty.servlet.CommandResponder;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;

public class MPHostActivity extends Activity {

    /**
     * Holds the reader returned by createReader. It is assigned and started only in
     * onActivityResult, once a projection was granted.
     */
    private MirrorConfig screenReader;

    /**
     * Set in onCreate only on API 21 or later with Bundle_Key 1. Request code 1 comes only from
     * that path, so onActivityResult can use it.
     */
    private MediaProjectionManager projectionManager;
    /**
     * Full physical pixel size of the display. It is copied into MirrorConfig's static fields when
     * capture starts.
     */
    private int screenWidth, screenHeight;
    private int screenDensity;
    /**
     * Size passed to createReader, filled in by computeCaptureSize.
     */
    private int captureWidth, captureHeight;

    /**
     * Launches from the application context, so it needs FLAG_ACTIVITY_NEW_TASK. The Bundle_Key
     * value of 1 is the one that onCreate tests before requesting capture.
     */
    public static void startProjection() {
        Intent intent = new Intent(GlobalApplication.getContext(), MPHostActivity.class);
        intent.putExtra("Bundle_Key", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getContext().startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void computeCaptureSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics, available from API 17, includes the system bars. Older versions fall
        // back to getMetrics.
        if (Build.VERSION.SDK_INT < 17) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        // Only these three metrics are kept; the density is passed to createReader along with the
        // capture size.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;

        int rate = 8;
        if (screenWidth > 480 && screenWidth <= 960) {
            rate = 2;
        } else if (screenWidth > 960 && screenWidth <= 1920) {
            rate = 4;
        }
        captureWidth = screenWidth / rate;
        captureHeight = screenHeight / rate;

        // fixed capture width, height keeps the screen's aspect ratio
        int minWidthHeight = 360;
        captureWidth = minWidthHeight;
        // Integer math keeps the screen's aspect ratio. For example, 1080x2340 gives 360x780.
        captureHeight = screenHeight * captureWidth / screenWidth;
    }

    /**
     * Sends the reply ending in 0.
     */
    private void sendStartResponse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is sent on a separate thread, off the main thread.
                CommandResponder.send("cmd-GetMP-Resp:0");
            }
        }).start();
    }

    /**
     * Sends the reply ending in -1, used when the prompt cannot be shown because no activity
     * handles it or the API level is below 21.
     */
    private void sendStartFailResponse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommandResponder.send("cmd-GetMP-Resp:-1");
            }
        }).start();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            // Request code 1 matches the createScreenCaptureIntent call in onCreate. A declined
            // prompt gives null here.
            MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);

            if (mediaProjection == null) {
                Logger.debug("media projection is null");
                sendStartResponse();
            } else {
                // Any earlier capture is released, and MirrorConfig gets the full screen size,
                // before the new reader is created.
                ScreenCaptureManager.getInstance().release();

                // Static fields, so the full screen size is visible to other code through
                // MirrorConfig while the reader uses the smaller capture size.
                MirrorConfig.screenWidth = screenWidth;
                MirrorConfig.screenHeight = screenHeight;

                Logger.logFormat("ScreenReader createReader %d * %d %b",
                        captureWidth, captureHeight, Boolean.FALSE);
                screenReader = ScreenCaptureManager.getInstance().createReader(mediaProjection,
                        captureWidth, captureHeight, screenDensity, false);
                // Starting the reader here, before finish, keeps capture running after this
                // activity closes, since the reader is owned by ScreenCaptureManager.
                screenReader.start();
            }
        }
        // Finishes on every result, whether capture started or not.
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        computeCaptureSize();

        // Any launch without Bundle_Key 1 just closes.
        int commandValue = getIntent().getIntExtra("Bundle_Key", -1);
        if (commandValue == 1) {
            // MediaProjection exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Logger.info("MPHostActivity: start MediaProjection");
                    projectionManager = (MediaProjectionManager) getSystemService(
                            Context.MEDIA_PROJECTION_SERVICE);
                    // The result arrives in onActivityResult with request code 1 after the user
                    // answers the system dialog.
                    startActivityForResult(projectionManager.createScreenCaptureIntent(),
                            1);
                } catch (ActivityNotFoundException e) {
                    Logger.error(e, "MediaProjection start fail");
                    // No activity on the device handles the capture intent. The user sees a toast
                    // and the command channel gets -1.
                    Toast.makeText(getApplicationContext(), R.string.mp_not_support, Toast.LENGTH_SHORT).show();
                    sendStartFailResponse();
                    finish();
                } catch (Exception e) {
                    Logger.error(e, "MediaProjection start fail2");
                    sendStartResponse();
                    finish();
                }
            } else {
                sendStartFailResponse();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored launch intent, so getIntent() on a reused instance returns this
        // intent and its Bundle_Key.
        setIntent(intent);
        super.onNewIntent(intent);
    }
}
