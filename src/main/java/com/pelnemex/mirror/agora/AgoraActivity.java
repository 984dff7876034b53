/*
 * Lets the user either publish this device's screen to an RTC channel or open a receiving room,
 * chosen with a radio group. To cast, a click posts the room and numeric user name to a token
 * endpoint. On a code-200 reply, the shared engine from GlobalApplication joins the channel, the
 * external video input service is bound, and the system screen-capture prompt is shown. An
 * accepted capture result sets up the encoder and hands the capture intent to the bound service. A
 * ScreenEvent reapplies the encoder orientation while a binding exists, and stopping or destroying
 * the screen unbinds and leaves the channel.
 */
package com.pelnemex.mirror.agora;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.WindowUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.config.ApiUrls;
import com.pelnemex.mirror.databinding.ActivityAgoraBinding;
import com.pelnemex.mirror.service.ListenerService;
import com.pelnemex.mirrorcast.event.ScreenEvent;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.agora.advancedvideo.externvideosource.ExternalVideoInputService;
import io.agora.advancedvideo.externvideosource.IExternalVideoInputService;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgoraActivity extends AppCompatActivity {
    private ActivityAgoraBinding binding;
    private MediaProjectionManager projectionManager;
    private Intent serviceIntent;
    /**
     * Non-null from bindVideoInputService until unbindVideoInputService. onScreenEvent uses it as
     * the sign that a share is in progress.
     */
    private VideoInputConnection videoInputConnection;
    /**
     * Stays null until the connection callback delivers the binder, and goes back to null on
     * disconnect.
     */
    private IExternalVideoInputService videoInputService;
    private WindowManager windowManager;
    private IRtcEngineEventHandler rtcEventHandler;

    /**
     * Only the microphone is requested. onCreate opens the permission screen when it is missing.
     */
    private final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Exposes the bound service's binder through videoInputService so startScreenShare can reach
     * it.
     */
    private class VideoInputConnection implements ServiceConnection {
        VideoInputConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AgoraActivity.this.videoInputService = (IExternalVideoInputService) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AgoraActivity.this.videoInputService = null;
        }
    }

    /**
     * Each call builds a fresh intent and connection and overwrites the previous references. It
     * runs only after a successful token reply.
     */
    private void bindVideoInputService() {
        Intent intent = new Intent();
        this.serviceIntent = intent;
        intent.setClass(this, ExternalVideoInputService.class);
        VideoInputConnection videoInputConnection = new VideoInputConnection();
        this.videoInputConnection = videoInputConnection;
        bindService(this.serviceIntent, videoInputConnection, 1);
    }

    /**
     * Does nothing unless the reply code is 200. Otherwise it sets the channel profile, client
     * role and a 1080p parameter before joining with the returned token. The uid string is parsed
     * as an int, and onStartClicked has already checked that it parses.
     */
    private void configureRtcEngine(String channelName, RtcTokenResponse response, String uid) {
        if (response.getCode() != 200) {
            return;
        }
        GlobalApplication.getInstance().getRtcEngine().setChannelProfile(1);
        GlobalApplication.getInstance().getRtcEngine().setClientRole(1);
        GlobalApplication.getInstance().getRtcEngine().setParameters("{\"che.video.mobile_1080p\":true}");
        GlobalApplication.getInstance().getRtcEngine().joinChannel(response.getData().getToken(), channelName, null, Integer.parseInt(uid));
    }

    /**
     * unbindVideoInputService nulls the connection, so calling this again, as onDestroy does,
     * leaves the unbind step as a no-op.
     */
    private void stopRtc() {
        unbindVideoInputService();
        GlobalApplication.getInstance().getRtcEngine().leaveChannel();
    }

    /**
     * The Gson JSON is only logged. The request itself sends channel_name, uid and
     * expiretime_in_seconds as form parameters, with 36000 seconds (ten hours) of validity.
     */
    private void requestRtcToken(final String channelName, final String uid) {
        RtcTokenRequest rtcTokenRequest = new RtcTokenRequest();
        rtcTokenRequest.setChannelName(channelName);
        rtcTokenRequest.setUid(uid);
        rtcTokenRequest.setExpireTimeInSeconds(36000);
        String url = ApiUrls.getSupportUrl() + "/mirror/rtctoken";
        String data = new Gson().toJson(rtcTokenRequest);

        Log.e("AgoraActivity", url);

        Log.e("AgoraActivity", data);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url);
        postFormBuilder.addHeader("Content-Type", "application/json");
        postFormBuilder.addParams("channel_name", channelName);
        postFormBuilder.addParams("uid", uid);
        postFormBuilder.addParams("expiretime_in_seconds", "36000");
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e("AgoraActivity", "请求Token失败");
            }

            @Override
            public void onResponse(String body, int id) {
                RtcTokenResponse response = new Gson().fromJson(body, RtcTokenResponse.class);
                configureRtcEngine(channelName, response, uid);
                if (response.getCode() != 200) {
                    return;
                }
                bindVideoInputService();
                requestScreenCapture();
            }
        });
    }

    /**
     * Request code 4 is what onActivityResult matches to start sharing.
     */
    private void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        this.projectionManager = mediaProjectionManager;
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 4);
    }

    /**
     * Orientation is fixed portrait when the display rotation is 0 and fixed landscape for any
     * other value; for example, rotation 1 gives landscape. Video and audio are enabled before a
     * 720x1080, 15 fps configuration is applied.
     */
    private void configureVideoEncoder(int width, int height) {
        VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode = WindowUtil.getDisplayRotation(this.windowManager) == 0 ? VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT : VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;

        GlobalApplication.getInstance().getRtcEngine().enableVideo();
        GlobalApplication.getInstance().getRtcEngine().enableAudio();
        GlobalApplication.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(720, 1080), VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, orientation_mode));
    }

    /**
     * True only when the whole string parses as an int. "12a", "" and "99999999999" (which
     * overflows int) all return false.
     */
    private static boolean isNumericUserName(String userName) {
        try {
            Integer.parseInt(userName);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void onStartClicked() {
        // If no option is checked, or the user name is not a number, the click does nothing.
        if (!isNumericUserName(this.binding.etUserName.getText().toString())) {
            return;
        }
        // Cast requests a token and starts publishing. Receive opens RTCRoomswActivity with the
        // user name as an int userId and the room text.
        switch (this.binding.rgRtc.getCheckedRadioButtonId()) {
            case R.id.rb_cast:
                requestRtcToken(this.binding.etRoom.getText().toString(), this.binding.etUserName.getText().toString());
                return;
            case R.id.rb_receive:
                Intent intent = new Intent(this, RTCRoomswActivity.class);
                intent.putExtra("userId", Integer.parseInt(this.binding.etUserName.getText().toString()));
                intent.putExtra("room", this.binding.etRoom.getText().toString());
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Writes a fixed 720x1080 size, 15 fps and the display density truncated to int (2.75 becomes
     * 2) into the capture result intent, then passes it to the service.
     */
    private void startScreenShare(Intent intent) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        intent.putExtra("screen-width", 720);
        intent.putExtra("screen-height", 1080);
        intent.putExtra("screen-dpi", (int) displayMetrics.density);
        intent.putExtra("screen-frame-rate", 15);
        configureVideoEncoder(720, 1080);
        try {
            this.videoInputService.setExternalVideoInput(2, intent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field makes a repeated call a no-op, and it also stops onScreenEvent from
     * reconfiguring the encoder.
     */
    private void unbindVideoInputService() {
        if (this.videoInputConnection != null) {
            unbindService(this.videoInputConnection);
            this.videoInputConnection = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes, such as 16 from the permission screen, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                Log.e("AgoraActivity", "开始投射画面");
                // Once the label reads 结束, the next click on it goes to stopRtc instead of
                // starting.
                this.binding.tvStart.setText("结束");
                startScreenShare(intent);
                return;
            }
            return;
        }
        // A cancelled or denied capture prompt undoes only the service binding made before the
        // prompt.
        if (requestCode == 4) {
            unbindVideoInputService();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // 注册EventBus
        EventBus.getDefault().register(this);
        ActivityAgoraBinding binding = (ActivityAgoraBinding) DataBindingUtil.setContentView(this, R.layout.activity_agora);
        this.binding = binding;
        // The label text doubles as the state. 开始 (Start) means idle, and any other text means
        // sharing, so the click stops RTC and restores 开始.
        binding.tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AgoraActivity.this.binding.tvStart.getText().equals("开始")) {
                    // An empty room or user name ignores the click.
                    if (TextUtils.isEmpty(AgoraActivity.this.binding.etRoom.getText().toString()) || TextUtils.isEmpty(AgoraActivity.this.binding.etUserName.getText().toString())) {
                        return;
                    }
                    AgoraActivity.this.onStartClicked();
                    return;
                }
                AgoraActivity.this.stopRtc();
                AgoraActivity.this.binding.tvStart.setText("开始");
            }
        });
        this.binding.tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AgoraActivity.this, RtcSettingActivity.class);
                AgoraActivity.this.startActivity(intent);
            }
        });
        if (PermissionsChecker.lacksPermissions(this, this.permissions)) {
            // Request code 16 is not acted on in onActivityResult.
            PermissionsActivity.start(this, false, 16, this.permissions);
        }
        // Only logs a successful join. It is registered on the engine held by GlobalApplication,
        // so onDestroy removes it.
        this.rtcEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                Log.e("AgoraActivity", "joinSuccess");
            }
        };
        GlobalApplication.getInstance().getRtcEngine().addHandler(this.rtcEventHandler);
        // Taken from the application context and used for every rotation lookup in this screen.
        this.windowManager = (WindowManager) GlobalApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

        ListenerService.startListener(GlobalApplication.getContext());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unbindVideoInputService();
        stopRtc();
        GlobalApplication.getInstance().getRtcEngine().removeHandler(this.rtcEventHandler);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        RtcSettings.getInstance().reload();
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenEvent(ScreenEvent event) {
        if (videoInputConnection != null) {
            VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode = WindowUtil.getDisplayRotation(this.windowManager) == 0 ? VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT : VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
            GlobalApplication.getInstance().getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(720, 1080), VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, orientation_mode));
        }
    }
}
