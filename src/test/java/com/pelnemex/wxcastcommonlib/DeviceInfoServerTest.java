package com.pelnemex.wxcastcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverListener;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketClient;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketServer;
import com.pelnemex.wxcastcommonlib.discover.LinkCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device-info server (25555 in the app; a free port here) and its own client: each side learns the other's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServerTest {

    @Test
    public void clientAndServerSwapDeviceInfo() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // a server left running by an earlier test holds the server's single thread: stop it
        DeviceDiscoverSocketServer.getInstance().closeSenderDiscover();
        DeviceDiscoverSocketServer.getInstance().closeReceiverDiscover();
        // its pool thread then tears down once more and clears the listeners: let it finish first
        Thread.sleep(500);
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        BlockingQueue<String> opened = new LinkedBlockingQueue<>();
        DeviceDiscoverSocketServer.getInstance()
                .setUp("ReceiverTV", 4, 2, 15333, port)
                .setReceiver(true)
                .addDeviceDiscoverListener(new DeviceDiscoverListener() {
                    @Override public void onDeviceFound(String ip, String data) {
                        found.add(data);
                    }

                    @Override public void onDeviceLost(String ip, String data) {
                    }

                    @Override public void onOpen() {
                        opened.add("open");
                    }

                    @Override public void onClose() {
                    }

                    @Override public void onError(Exception e) {
                    }
                })
                .start();
        assertNotNull(opened.poll(5, TimeUnit.SECONDS));

        BlockingQueue<String> reply = new LinkedBlockingQueue<>();
        DeviceDiscoverSocketClient client = new DeviceDiscoverSocketClient("127.0.0.1", port, "{\"NAME\":\"Phone\"}");
        client.setLinkCallback(new LinkCallback() {
            @Override public void linkSuccess(String data) {
                reply.add(data);
            }

            @Override public void linkFail(Exception e) {
                reply.add("fail " + e);
            }
        });
        client.start();
        JSONObject server = new JSONObject(reply.poll(5, TimeUnit.SECONDS));
        assertEquals("ReceiverTV", server.getString("NAME"));
        assertEquals(2, server.getInt("DISCOVERTYPE"));
        assertEquals("{\"NAME\":\"Phone\"}", found.poll(5, TimeUnit.SECONDS));
        DeviceDiscoverSocketServer.getInstance().closeReceiverDiscover();
    }

    @Test
    public void clientReportsADeviceThatClosesWithoutAnswer() throws Exception {
        WxCastCommonApplication.getInstance().init(RuntimeEnvironment.getApplication());
        try (java.net.ServerSocket device = new java.net.ServerSocket(0)) {
            // a device that reads the asker's details and closes without sending its own
            new Thread(() -> {
                try (java.net.Socket s = device.accept()) {
                    s.getInputStream().read(new byte[4096]);
                } catch (java.io.IOException e) {
                }
            }).start();
            BlockingQueue<String> reply = new LinkedBlockingQueue<>();
            DeviceDiscoverSocketClient client = new DeviceDiscoverSocketClient("127.0.0.1", device.getLocalPort(), "{\"NAME\":\"Phone\"}");
            client.setLinkCallback(new LinkCallback() {
                @Override public void linkSuccess(String data) {
                    reply.add(data);
                }

                @Override public void linkFail(Exception e) {
                    reply.add("fail");
                }
            });
            client.start();
            assertEquals("fail", reply.poll(5, TimeUnit.SECONDS));
        }
    }
}
