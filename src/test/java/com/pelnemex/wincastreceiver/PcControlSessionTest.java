package com.pelnemex.wincastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnemex.stubs.rfb.PcRfbServer;
import com.pelnemex.wincastreceiver.mgr.InputDispatcher;
import com.pelnemex.wincastreceiver.mgr.VncConnectionRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PC control session: the registry connects to the PC's RFB port, and the phone's touch and PPT
 * keys reach the PC.
 */
@RunWith(RobolectricTestRunner.class)
public class PcControlSessionTest {
    /** The registry dials the PC's fixed port 5900: the PC gets a loopback address of its own. */
    private static final String PC = PcRfbServer.ownLoopbackHost();
    private PcRfbServer pc;

    @After
    public void tearDown() throws Exception {
        VncConnectionRegistry.getInstance().disconnect(PC);
        if (pc != null) {
            pc.close();
        }
    }

    private boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void touchAndPptKeysReachThePc() throws Exception {
        pc = new PcRfbServer(32, 32, "1234", java.net.InetAddress.getByName(PC), 5900);
        pc.sendDeviceState = false;

        VncConnectionRegistry.getInstance().connect(RuntimeEnvironment.getApplication(), PC, 0, 0);
        // the encodings message marks the end of the handshake
        assertTrue("session set up", waitFor(() -> !pc.messages(2).isEmpty()));

        assertTrue(InputDispatcher.getInstance().sendTouch(PC, 12, 34, 0, 0, 1));
        InputDispatcher.getInstance().notifyListeners(4689, PC, null);

        assertTrue("pointer at the PC", waitFor(() -> !pc.messages(5).isEmpty()));
        byte[] pointer = pc.messages(5).get(0).payload;
        assertEquals(12, ((pointer[1] & 0xff) << 8) | (pointer[2] & 0xff));
        assertEquals(34, ((pointer[3] & 0xff) << 8) | (pointer[4] & 0xff));
        assertTrue("PPT key at the PC", waitFor(() -> !pc.messages(120).isEmpty()));
        assertTrue(pc.messages(120).get(0).text().contains("ReqPPTUp"));
    }

    @Test
    public void aPcEndingItsSessionDisconnectsOnlyThatPc() throws Exception {
        String other = PcRfbServer.ownLoopbackHost(40);
        pc = new PcRfbServer(32, 32, "1234", java.net.InetAddress.getByName(PC), 5900);
        pc.sendDeviceState = false;
        try (PcRfbServer second = new PcRfbServer(32, 32, "1234", java.net.InetAddress.getByName(other), 5900)) {
            second.sendDeviceState = false;
            VncConnectionRegistry registry = VncConnectionRegistry.getInstance();
            registry.connect(RuntimeEnvironment.getApplication(), PC, 0, 0);
            registry.connect(RuntimeEnvironment.getApplication(), other, 0, 0);
            assertTrue(waitFor(() -> !pc.messages(2).isEmpty() && !second.messages(2).isEmpty()));
            pc.close();
            waitFor(() -> !registry.getSessions().containsKey(PC) || !registry.getSessions().containsKey(other));
            assertTrue(registry.getSessions().containsKey(other));
            registry.disconnect(other);
        }
    }
}
