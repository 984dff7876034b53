package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.pelnemex.mirror.opengl.EglSurfaceRenderer;
import com.pelnemex.mirror.service.WxExternalVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The cloud cast's screen capture (HomeActivity starts it with the screen-capture result). */
@RunWith(RobolectricTestRunner.class)
public class CloudCastCaptureTest {

    /** Without a granted screen capture the service gets no projection and stops itself 500 ms later. */
    @Test
    public void refusedCaptureStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        WxExternalVideoService.startCastService(Activity.RESULT_CANCELED, null, 720, 1280);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WxExternalVideoService.class.getName(), start.getComponent().getClassName());

        ServiceController<WxExternalVideoService> service =
                Robolectric.buildService(WxExternalVideoService.class, start).create().startCommand(0, 1);
        assertTrue(WxExternalVideoService.casting);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent stop = shadowOf(app).getNextStoppedService();
        assertNotNull(stop);
        assertEquals(WxExternalVideoService.class.getName(), stop.getComponent().getClassName());

        service.destroy();
        assertFalse(WxExternalVideoService.casting);
    }

    /** When the cast stops, the screen renderer's loop ends and lets go of its input surface. */
    @Test
    public void stoppedRendererReleasesItsInputSurface() {
        final EglSurfaceRenderer renderer = new EglSurfaceRenderer(new Surface(new SurfaceTexture(0)), 64, 64, 30);
        renderer.setFrameCallback(new EglSurfaceRenderer.FrameCallback() {
            @Override
            public void onFrameReady() {
                renderer.stopLoop();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
            }
        });
        renderer.runLoop();
        assertFalse(renderer.getInputSurface().isValid());
    }
}
