package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback;
import com.pelnemex.amcast.advanced.api.callback.ReceiverCallbackAdapter;
import com.pelnemex.amcast.advanced.receiver.AndroidAirplayDisplay;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.mirror.manager.ReceiverManager;
import com.pelnemex.mirror.ui.activity.AndroidAirplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone receiver HomeActivity starts through ReceiverManager (initialised by GlobalApplication). */
@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {

    private static MirrorSizeCallback recorder(final String name, final List<String> seen) {
        return new MirrorSizeCallback() {
            @Override
            public void onDisconnected(String ip) {
                seen.add(name + " " + ip);
            }
        };
    }

    /** A sender's closed stream reaches every registered callback in order, twice if added twice;
     *  one remove takes out one copy. */
    @Test
    public void closedStreamReachesTheCallbacksInOrder() {
        ReceiverManager receiver = ReceiverManager.getInstance();
        receiver.startListening();
        assertFalse("the licence server refused, so nothing listens", receiver.isServiceRunning());
        List<String> seen = new ArrayList<>();
        MirrorSizeCallback home = recorder("home", seen);
        MirrorSizeCallback control = recorder("control", seen);
        receiver.addCallback(home);
        receiver.addCallback(control);
        receiver.addCallback(home);
        try {
            ReceiverApplication.getInstance().getDataCallback().onStreamClosed("192.168.1.20", 1, "closed");
            assertEquals(Arrays.asList("home 192.168.1.20", "control 192.168.1.20", "home 192.168.1.20"), seen);

            seen.clear();
            receiver.removeCallback(home);
            ReceiverApplication.getInstance().getDataCallback().onStreamClosed("192.168.1.21", 1, "closed");
            assertEquals(Arrays.asList("control 192.168.1.21", "home 192.168.1.21"), seen);
        } finally {
            receiver.removeCallback(home);
            receiver.removeCallback(control);
        }
    }

    /** A sender's mirror turned to 90 degrees on the receive screen still fits when its stream
     *  changes to 1920x1080: it is scaled by 1080/1920, not by 1920/1080. */
    @Test
    public void turnedMirrorStillFitsWhenTheStreamSizeChanges() throws Exception {
        ActivityController<AndroidAirplayActivity> controller = Robolectric.buildActivity(AndroidAirplayActivity.class).setup();
        AndroidAirplayActivity screen = controller.get();
        java.lang.reflect.Field listenerField = AndroidAirplayDisplay.class.getDeclaredField("callback");
        listenerField.setAccessible(true);
        ReceiverCallbackAdapter listener = (ReceiverCallbackAdapter) listenerField.get(AndroidAirplayDisplay.getInstance());
        AndroidMirrorLayout layout = new AndroidMirrorLayout(screen, "192.168.1.20", null, 3, "PIXEL-7");
        listener.onMirrorLayoutAdded(layout, "192.168.1.20");
        layout.setRotation(90);

        try {
            ReceiverManager.getInstance().onSizeChanged(1920, 1080, "192.168.1.20");
            assertEquals(1080f / 1920f, layout.getScaleX(), 0.001f);
            assertEquals(1080f / 1920f, layout.getScaleY(), 0.001f);
        } finally {
            controller.destroy();
        }
    }
}
