package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.mirror.R;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The Wi-Fi test screen opened directly: it starts the sender's web service; the app's own
 * receiver linking to it from loopback is listed, and leaves the list when it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class TestWifiMirrorActivityTest {

    @Test
    public void aReceiverOnTheChannelIsListedUntilItGoes() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebStatusManager.WebStatusObserver observer = (name, data) -> events.add(name);
        WebStatusManager.getInstance().registerObserver(observer);
        boolean wasStarted = MirrorWebService.isStarted();
        TestWifiMirrorActivity screen = Robolectric.buildActivity(TestWifiMirrorActivity.class).setup().get();
        ServiceController<MirrorWebService> service = null;
        if (!wasStarted) {
            // the host's part: run the service the screen asked for
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(MirrorWebService.class.getName(), started.getComponent().getClassName());
            service = Robolectric.buildService(MirrorWebService.class, started).create().startCommand(0, 1);
            assertTrue(await(events, "SERVER_STARTED"));
        }

        AndroidDeviceModel sender = new AndroidDeviceModel();
        sender.setIp("127.0.0.1");
        sender.setPort(MirrorWebService.port);
        ChannelSocketClient receiver = new ChannelSocketClient(sender);
        assertTrue(await(events, "DEVICE_UP"));
        RecyclerView list = screen.findViewById(R.id.re_devices);
        // the screen hears of the device on the channel's thread, after the status event above
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_device_name);
        assertTrue(row.getText().length() > 0);

        receiver.close();
        assertTrue(await(events, "DEVICE_DOWN"));
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
        if (service != null) {
            service.destroy();
            assertTrue(await(events, "SERVER_STOP"));
        }
        WebStatusManager.getInstance().unRegisterObserver(observer);
    }

    private static boolean await(BlockingQueue<String> events, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (name.equals(events.poll(100, TimeUnit.MILLISECONDS))) {
                return true;
            }
        }
        return false;
    }
}
