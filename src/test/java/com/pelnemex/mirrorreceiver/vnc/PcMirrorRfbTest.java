package com.pelnemex.mirrorreceiver.vnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pelnemex.mirrorreceiver.AppConstants;
import com.pelnemex.mirrorreceiver.vnc.bean.PointerEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.VncConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.decode.BitmapDecoder;
import com.pelnemex.mirrorreceiver.vnc.mgr.MessageManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.ConnectionCallback;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;
import com.pelnemex.stubs.rfb.PcRfbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The PC screen on the phone: RfbProtoService connects to the stand-in PC over RFB, the PC's
 * framebuffer reaches the canvas, and the phone's pointer reaches the PC.
 */
@RunWith(RobolectricTestRunner.class)
public class PcMirrorRfbTest {

    private PcRfbServer pc;
    private ServiceController<RfbProtoService> service;
    private VncCanvas2 canvas;
    private volatile int failCode = -1;

    @Before
    public void setUp() {
        // what the app's receiver start does (ReceiverManager)
        AppConstants.getInstance().init(RuntimeEnvironment.getApplication(), "test");
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (pc != null) {
            pc.close();
        }
    }

    /** Links the canvas to the PC the way the PC mirror screen's connection callback does. */
    private void connect(String password) {
        connect(pc.getPort(), password);
    }

    private void connect(int port, String password) {
        Context context = RuntimeEnvironment.getApplication();
        canvas = new VncCanvas2(context, null);
        final VncConnectionBean bean = new VncConnectionBean();
        bean.setAddress("127.0.0.1");
        bean.setPort(port);
        bean.setPassword(password);
        bean.zoomLevel = 1080;
        bean.encodingType = 1920;
        ConnectionCallback callback = new ConnectionCallback() {
            public void initBitmapData(int width, int height) { canvas.setup(bean, width, height); }
            public BitmapDecoder initBitmapDecoder() { return canvas.createDecoder(); }
            public void setModes() { }
            public void linkRTSP(String url, int l, int t, int w, int h) { }
            public void doneWaiting() { canvas.frameDrawer.doneWaiting(); }
            public void syncScroll() { canvas.frameDrawer.syncScroll(); }
            public void screenCount(int count) { }
            public void writeFullUpdateRequest(boolean incremental) {
                try {
                    canvas.frameDrawer.writeFullUpdateRequest(incremental);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            public void pptStart() { }
            public void pptEnd() { }
            public void connect_fail(int errorCode) { if (failCode < 0) failCode = errorCode; }
            public void connect_suc() { }
        };
        RfbProtoService.start(context, callback, bean);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the host's part: run the service that was started
        service = Robolectric.buildService(RfbProtoService.class, started).create().startCommand(0, 1);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void framebufferUpdateFromPcReachesCanvasAndPointerReachesPc() throws Exception {
        pc = new PcRfbServer(64, 40, "1234");
        java.util.Arrays.fill(pc.framebuffer, 0x3366CC);
        pc.framebuffer[5 * 64 + 7] = 0xFF8800;

        connect("1234");

        assertTrue("the PC frame reaches the canvas", waitFor(() -> canvas.frameDrawer != null
                && canvas.frameDrawer.bitmap.getPixel(7, 5) == 0xFFFF8800));
        assertEquals(0xFF3366CC, canvas.frameDrawer.bitmap.getPixel(0, 0));
        assertEquals(64, canvas.frameDrawer.bitmap.getWidth());

        MessageManager.getInstance().notifyListeners(4663, new PointerEvent(10, 20, 0, 1));
        assertTrue("the pointer reaches the PC", waitFor(() -> !pc.messages(5).isEmpty()));
        byte[] pointer = pc.messages(5).get(0).payload;
        assertEquals(1, pointer[0]);
        assertEquals(10, ((pointer[1] & 0xff) << 8) | (pointer[2] & 0xff));
        assertEquals(20, ((pointer[3] & 0xff) << 8) | (pointer[4] & 0xff));
    }

    @Test
    public void fullPcIsReportedAsTooManyDevices() throws Exception {
        // a PC whose receiver is full says so before the RFB version
        try (ServerSocket fullPc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket s = fullPc.accept()) {
                    byte[] state = "{\"state\":1,\"deviceCount\":2}".getBytes(StandardCharsets.UTF_8);
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    out.writeByte(100);
                    out.writeInt(state.length);
                    out.write(state);
                    out.flush();
                    while (s.getInputStream().read() >= 0) {
                        // until the phone closes
                    }
                } catch (IOException ignored) {
                }
            });
            peer.setDaemon(true);
            peer.start();

            connect(fullPc.getLocalPort(), "1234");

            assertTrue(waitFor(() -> failCode >= 0));
            assertEquals(1002, failCode);
        }
    }

    @Test
    public void wrongPasswordIsReportedAsAuthFailure() throws Exception {
        pc = new PcRfbServer(32, 32, "1234");

        connect("4321");

        assertTrue(waitFor(() -> failCode >= 0));
        assertEquals(1001, failCode);
    }
}
