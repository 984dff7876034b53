package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.AgoraActivity;
import com.pelnemex.mirror.agora.rtc.RtcEventDispatcher;
import com.pelnemex.mirror.agora.rtc.RtcEventListener;
import com.pelnemex.stubs.server.LocalServer;

import io.agora.advancedvideo.externvideosource.ExternalVideoInputService;
import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The RTC share test screen: a token for the room, then the screen capture prompt, then the
 *  captured screen becomes the engine's video input. */
@RunWith(RobolectricTestRunner.class)
public class RtcShareTest {

    @After
    public void clearServer() {
        System.clearProperty("mirror.server");
    }

    @Test
    public void castGetsATokenThenSharesTheCapturedScreen() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ExternalVideoInputService input = Robolectric.buildService(ExternalVideoInputService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExternalVideoInputService.class), input.onBind(new Intent()));

        ActivityController<AgoraActivity> controller = Robolectric.buildActivity(AgoraActivity.class).setup();
        AgoraActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_room)).setText("room-9");
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("9");
        ((RadioButton) screen.findViewById(R.id.rb_cast)).setChecked(true);
        screen.findViewById(R.id.tv_start).performClick();

        ShadowActivity shadow = shadowOf(screen);
        long end = System.currentTimeMillis() + 10000;
        while (shadow.peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
        assertEquals(4, prompt.requestCode);

        shadow.receiveResult(prompt.intent, Activity.RESULT_OK, new Intent());
        assertEquals("结束", ((TextView) screen.findViewById(R.id.tv_start)).getText().toString());
        assertEquals(2, input.getInputType());
        controller.destroy();
    }

    @Test
    public void receiveWithANonNumericUserNameStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AgoraActivity> controller = Robolectric.buildActivity(AgoraActivity.class).setup();
        AgoraActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_room)).setText("room-9");
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("bob");
        ((RadioButton) screen.findViewById(R.id.rb_receive)).setChecked(true);
        screen.findViewById(R.id.tv_start).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void aListenerLeavingDuringAnEventLetsTheNextOneHearIt() {
        RtcEventDispatcher dispatcher = new RtcEventDispatcher();
        int[] heard = {0};
        dispatcher.addListener(new RtcEventListener() {
            @Override public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            }

            @Override public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                dispatcher.removeListener(this);
            }
        });
        dispatcher.addListener(new RtcEventListener() {
            @Override public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            }

            @Override public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                heard[0]++;
            }
        });
        dispatcher.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        assertEquals(1, heard[0]);
    }
}
