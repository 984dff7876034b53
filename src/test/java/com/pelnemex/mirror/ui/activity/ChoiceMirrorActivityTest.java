package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.multicast.MulticastServer;
import com.pelnemex.mirrorcast.screencast.jetty.SamsungMirrorWebService;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.stubs.rfb.LanPeer;
import com.pelnemex.vnc.activity.PcMirrorActivity;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * A PC on the LAN hears the phone's beacon and joins its channel; on the PC's screen choice, "PC
 * to phone" asks the PC, and once the PC allows it the PC screen opens on that PC's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceMirrorActivityTest {

    @Test
    public void pcThatAllowsControlOpensThePcScreen() throws Exception {
        com.pelnemex.mirror.EventBusMainThread.reset();
        Application app = RuntimeEnvironment.getApplication();
        // the sender's channel, as MirrorCastSender.startMirrorService starts it behind the licence
        MirrorCastApplication.getInstance().initWithName(app, null, "TestPhone");
        if (!SamsungMirrorWebService.isStarted()) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            SamsungMirrorWebService.startWebService(app, port);
            Robolectric.buildService(SamsungMirrorWebService.class).create().startCommand(0, 1);
        }
        for (int i = 0; i < 100 && !SamsungMirrorWebService.isStarted(); i++) {
            Thread.sleep(100);
        }
        int beaconPort;
        try (DatagramSocket free = new DatagramSocket(0)) {
            beaconPort = free.getLocalPort();
        }
        System.setProperty("mirror.broadcast", "127.255.255.255");
        NetWorkUtil.localIp = "127.0.0.1";
        try (LanPeer pc = new LanPeer("OFFICE-PC", LanPeer.WINDOWS_PC, beaconPort)) {
            MulticastServer beacon = new MulticastServer(app, beaconPort);
            beacon.startBroadcast();
            for (int i = 0; i < 100 && !ChannelSocketServlet.getClients().containsKey(pc.host); i++) {
                Thread.sleep(100);
            }
            beacon.stopBroadcast();
            assertTrue("the PC joined the channel", ChannelSocketServlet.getClients().containsKey(pc.host));

            // as the search list's guide result starts it (ChoiceMirrorActivity.launch)
            Intent open = new Intent(app, ChoiceMirrorActivity.class).putExtra("title_key", "OFFICE-PC")
                    .putExtra("ip_key", pc.host).putExtra("device_type_key", 0);
            ChoiceMirrorActivity choice = Robolectric.buildActivity(ChoiceMirrorActivity.class, open).setup().get();
            choice.findViewById(R.id.card_control).performClick();

            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                next = Shadows.shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("the PC screen opens once the PC allows it", next);
            assertEquals(PcMirrorActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pc.host, next.getStringExtra("ip_key"));
            assertTrue(choice.isFinishing());
        } finally {
            NetWorkUtil.localIp = "";
        }
    }
}
