package com.pelnemex.mirror.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.agora.RTCRoomswActivity;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The cloud-cast receive room (HomeActivity opens it with the share's room and token) and the
 *  gateway's sharer statuses: 206 dropped, 207 back, 204 stopped. */
@RunWith(RobolectricTestRunner.class)
public class CloudRoomTest {

    private static ActivityController<RTCRoomswActivity> openRoom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RTCRoomswActivity.class)
                .putExtra("userId", 7)
                .putExtra("room", "room-7")
                .putExtra("token", "rtc.token");
        return Robolectric.buildActivity(RTCRoomswActivity.class, intent).setup();
    }

    private static void post(int status) {
        EventBus.getDefault().post(new WebSocketEvent(status, "", "{}"));
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void roomClosesWhenTheSharerStaysAwayFifteenSeconds() {
        ActivityController<RTCRoomswActivity> room = openRoom();
        assertTrue(AgoraState.connected);

        post(206);
        post(207);
        wait(16);
        assertFalse(room.get().isFinishing());

        post(206);
        wait(14);
        assertFalse(room.get().isFinishing());
        wait(2);
        assertTrue(room.get().isFinishing());

        room.destroy();
        assertFalse(AgoraState.connected);
    }

    @Test
    public void sharerStoppingClosesTheRoomAtOnce() {
        ActivityController<RTCRoomswActivity> room = openRoom();
        post(204);
        assertTrue(room.get().isFinishing());
        room.destroy();
    }
}
