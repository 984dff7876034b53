package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.mirror.manager.AirplayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AirPlay receiver HomeActivity starts through AirplayManager (initialised by
 *  GlobalApplication): mirror starts and stops from the receiver reach the home callback. */
@RunWith(RobolectricTestRunner.class)
public class AirplayReceiverTest {

    @Test
    public void receiverStartsAndMirrorsReachTheHomeCallback() {
        AirplayManager airplay = AirplayManager.getInstance();
        // needs the application GlobalApplication handed over at start
        airplay.startAirplayReceiver2();

        List<String> seen = new ArrayList<>();
        AirplayCallBack home = new AirplayCallBack() {
            @Override public void onWaitTimeOut() {
            }

            @Override public void onAudioStart(String name) {
            }

            @Override public void onAudioQuit(String name) {
            }

            @Override public void onMirrorStart(String name) {
                seen.add("start " + name);
            }

            @Override public void onMirrorStop(String name) {
                seen.add("stop " + name);
            }

            @Override public void onOpenFail() {
            }

            @Override public void onOpenSuccess() {
            }
        };
        airplay.addAirplayCallBack2(home);
        try {
            AirPlayManager.getInstance().onMirrorStart("10.0.0.3");
            AirPlayManager.getInstance().onMirrorStop("10.0.0.3");
            assertEquals(Arrays.asList("start 10.0.0.3", "stop 10.0.0.3"), seen);

            airplay.removeAirplayCallBack2(home);
            AirPlayManager.getInstance().onMirrorStart("10.0.0.4");
            assertEquals(2, seen.size());
        } finally {
            airplay.removeAirplayCallBack2(home);
        }
    }
}
