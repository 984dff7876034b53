package com.pelnemex.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplayreceiver.api.AirPlayReceiverCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The mirroring receiver's SDK init: the licence server (its stand-in always refuses) is asked,
 * the refusal reaches the app, and the receiver stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayReceiverLicenceTest {

    @Test
    public void refusedLicenceIsReportedAndKeepsReceiverLocked() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final int[] failCode = {0};
        final boolean[] success = {false};
        AirplayReceiverAdvanced.init(RuntimeEnvironment.getApplication(), "Phone", "02:00:00:00:00:01", "",
                new WxAirplayInitCallback() {
                    @Override
                    public void onSuccess() {
                        success[0] = true;
                        answered.countDown();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        failCode[0] = code;
                        answered.countDown();
                    }
                });

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertFalse(success[0]);
        assertEquals(com.pelnemex.sdk.manager.WxActiveManager.CODE_REFUSED, failCode[0]);
        assertFalse(AirPlayReceiverCore.activated);
        assertFalse(AirPlayReceiverCore.sourceDataCallbackSupported);
    }
}
