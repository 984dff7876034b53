package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelnemex.amcast.advanced.api.callback.MirrorSizeCallback;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.mirror.manager.ReceiverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
