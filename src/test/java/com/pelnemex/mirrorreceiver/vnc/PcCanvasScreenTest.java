package com.pelnemex.mirrorreceiver.vnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorreceiver.AppConstants;
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;
import com.pelnemex.stubs.rfb.PcRfbServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The PC screen as the user meets it: the activity opens on its layout and links to the PC, typed
 * text reaches the PC as key events, the draw menu's buttons reach the PC as the PC app's drawing
 * commands; exit closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PcCanvasScreenTest {

    private PcRfbServer pc;
    private ServiceController<RfbProtoService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (pc != null) {
            pc.close();
        }
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void screenLinksToPcAndDrawMenuDrivesPc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.getInstance().init(app, "test");
        pc = new PcRfbServer(48, 32, "1234");

        VncCanvasActivity.startVNCActivity(app, "127.0.0.1", 0, "1234", pc.getPort(), 0);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<VncCanvasActivity> screen =
                Robolectric.buildActivity(VncCanvasActivity.class, started).setup();
        VncCanvasActivity activity = screen.get();
        // the host's part: run the RFB service the screen started
        service = Robolectric.buildService(RfbProtoService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue("the PC's frame reaches the screen", waitFor(() -> pc.updatesSent > 0));

        // typed text goes to the PC as key presses and releases of Unicode keysyms
        activity.findViewById(R.id.iv_key_board).performClick();
        ((EditText) activity.findViewById(R.id.et_send_words)).setText("hi");
        activity.findViewById(R.id.tv_send).performClick();
        assertTrue("typed text reaches the PC", waitFor(() -> pc.messages(4).size() >= 4));
        byte[] press = pc.messages(4).get(0).payload;
        assertEquals(1, press[0]);
        assertEquals(0x1000000 + 'h', ByteBuffer.wrap(press, 3, 4).getInt());
        assertEquals(0, pc.messages(4).get(1).payload[0]);
        // while the text bar is open, a click elsewhere only closes it
        activity.findViewById(R.id.iv_brush).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_send_words).getVisibility());
        assertTrue(pc.messages(0x54).isEmpty());

        activity.findViewById(R.id.iv_brush).performClick();
        assertTrue("brush starts drawing on the PC", waitFor(() -> !pc.messages(0x54).isEmpty()));
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue("undo reaches the PC", waitFor(() -> !pc.messages(0x53).isEmpty()));
        activity.findViewById(R.id.rl_restore).performClick();
        assertTrue("leaving the draw menu ends drawing", waitFor(() -> !pc.messages(0x52).isEmpty()));

        activity.findViewById(R.id.iv_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
