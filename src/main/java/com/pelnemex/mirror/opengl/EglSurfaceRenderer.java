/*
 * Renders frames that arrive on a SurfaceTexture into a window Surface with EGL and OpenGL ES 2,
 * paced to a fixed frame rate. The constructor builds two EGL contexts that share objects: one on
 * an offscreen pbuffer and one on the window. It also creates the external texture, its
 * SurfaceTexture and the input Surface that producers write to. runLoop latches new frames, draws
 * them through TextureRenderer, stamps and swaps them, and reads pixels back when readbackPending
 * is set. A single-thread executor turns that readback into a Bitmap, and a main-looper Handler
 * delivers it to FrameCallback.onBitmapReady.
 */
package com.pelnemex.mirror.opengl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EglSurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {



    /**
     * Timestamp of frame frameCounter at a steady frameRate, multiplied in long before dividing:
     * at 30 fps, frame 3 gives 1000000000 * 3 / 30 = 100000000 ns.
     */
    private long presentationTimeNs(int frameCounter) {
        return 1000000000L * frameCounter / this.frameRate;
    }

    private void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        // Any error code other than EGL_SUCCESS throws, with the code shown in hex.
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Order is display, config, pbuffer context, window context, then the pbuffer and window
     * surfaces, and any failed step throws RuntimeException. The pbuffer pair uses the config
     * found here, and the window pair uses chooseConfig(2).
     */
    private void initEgl(Surface surface) {
        this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        else {
            int[] version = new int[2];
            if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
                this.eglDisplay = null;
                throw new RuntimeException("unable to initialize EGL14");
            }
            else {
                // Requests RGBA8888, ES2, pbuffer-capable, 4x multisampled configs; only the first
                // match is kept.
                int[] configAttribList = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_SAMPLE_BUFFERS, 1, EGL14.EGL_SAMPLES, 4, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                if (!EGL14.eglChooseConfig(this.eglDisplay, configAttribList, 0, configs, 0, configs.length, numConfigs, 0)) {
                    throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
                }
                else {
                    EGLConfig config = this.chooseConfig(2);
                    int[] contextAttribs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                    this.pbufferContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
                    this.checkEglError("eglCreateContext");
                    if (this.pbufferContext == null) {
                        throw new RuntimeException("null context");
                    }
                    else {
                        // Passing pbufferContext as the share context lets the window context use
                        // the texture and program created while the pbuffer context is current.
                        this.windowContext = EGL14.eglCreateContext(this.eglDisplay, config, this.pbufferContext, contextAttribs, 0);
                        this.checkEglError("eglCreateContext");
                        if (this.windowContext == null) {
                            throw new RuntimeException("null context2");
                        }
                        else {
                            int[] pbufferAttrs = new int[]{EGL14.EGL_WIDTH, this.width, EGL14.EGL_HEIGHT, this.height, EGL14.EGL_NONE};
                            this.pbufferSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], pbufferAttrs, 0);
                            this.checkEglError("eglCreatePbufferSurface");
                            if (this.pbufferSurface == null) {
                                throw new RuntimeException("surface was null");
                            }
                            else {
                                int[] surfaceAttr = new int[]{EGL14.EGL_NONE};
                                this.windowSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, config, surface, surfaceAttr, 0);
                                this.checkEglError("eglCreateWindowSurface");
                                if (this.windowSurface == null) {
                                    throw new RuntimeException("surface was null");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same RGBA8888 and 4x multisample request with no surface-type bit; version 3 or higher also
     * accepts ES3 configs. Returns null when eglChooseConfig fails.
     */
    private EGLConfig chooseConfig(int version) {
        int renderableType = version >= 3 ? EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        int[] attribList = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, renderableType, EGL14.EGL_SAMPLE_BUFFERS, 1, EGL14.EGL_SAMPLES, 4, EGL14.EGL_NONE, 0, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(this.eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w("EncodeDecodeSurface", "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        else {
            return configs[0];
        }
    }

    /**
     * Reads the current surface, bottom row first, as RGBA bytes into an int array, then hands it
     * to the executor so that flipping and Bitmap creation happen off the render thread.
     */
    private void readPixels() {
        IntBuffer buffer = IntBuffer.allocate(this.width * this.height * 4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] pixels = buffer.array();
        buffer.clear();
        this.executor.execute(this.new PixelFlipTask(pixels));
    }


    /**
     * The pbuffer context is left current on the constructing thread, and setupTexture creates its
     * GL texture there.
     */
    public EglSurfaceRenderer(Surface surface, int width, int height, int framerate) {
        this.initialFlag = 0;
        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.pbufferContext = EGL14.EGL_NO_CONTEXT;
        this.pbufferSurface = EGL14.EGL_NO_SURFACE;
        this.windowContext = EGL14.EGL_NO_CONTEXT;
        this.windowSurface = EGL14.EGL_NO_SURFACE;
        // Starting true lets the first updateTexImage latch whatever is queued; lastFrameTimeMs of
        // 0 makes the first loop pass render at once.
        this.frameAvailable = true;
        this.readbackPending = false;
        this.lastFrameTimeMs = 0L;
        this.frameIndex = 1;
        // Runs on the main thread. Message 0 carries a Bitmap from PixelFlipTask and is dropped
        // when no callback is set or the object is null.
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case 0:
                        if (EglSurfaceRenderer.this.frameCallback != null && msg.obj != null) {
                            EglSurfaceRenderer.this.frameCallback.onBitmapReady((Bitmap)msg.obj);
                        }
                    default:
                }
            }
        };
        this.executor = Executors.newSingleThreadExecutor();
        this.width = width;
        this.height = height;
        this.setFrameRate(framerate);
        this.initEgl(surface);
        this.makePbufferCurrent();
        this.setupTexture();
    }

    /**
     * Integer millisecond interval: 30 fps gives 1000 / 30 = 33 ms, and a framerate of 0 throws
     * ArithmeticException.
     */
    private void setFrameRate(int framerate) {
        this.frameRate = framerate;
        this.frameIntervalMs = 1000 / this.frameRate;
    }

    /**
     * setDefaultBufferSize makes producers of inputSurface deliver width x height buffers; each
     * arriving frame sets frameAvailable through onFrameAvailable.
     */
    private void setupTexture() {
        this.textureRenderer = new TextureRenderer(width, height);
        this.textureRenderer.setup();
        this.surfaceTexture = new SurfaceTexture(this.textureRenderer.getTextureId());
        this.surfaceTexture.setDefaultBufferSize(this.width, this.height);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.inputSurface = new Surface(this.surfaceTexture);
    }

    /**
     * Needs a context that shares the texture to be current. It latches at most one frame per call
     * and skips the call when none has arrived, so the previous image stays bound.
     */
    public void updateTexImage() {
        if (this.frameAvailable) {
            this.frameAvailable = false;
            this.surfaceTexture.updateTexImage();
        }

    }

    public void renderFrame() {
        this.textureRenderer.draw();
    }

    public Surface getInputSurface() {
        return this.inputSurface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public TextureRenderer getTextureRenderer() {
        return this.textureRenderer;
    }



    /**
     * SurfaceTexture may call this on a thread other than the render loop, which is why
     * frameAvailable is volatile.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
    }

    public void makePbufferCurrent() {
        if (!EGL14.eglMakeCurrent(this.eglDisplay, this.pbufferSurface, this.pbufferSurface, this.pbufferContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * 0 selects the pbuffer surface and context; any other value selects the window pair.
     */
    public void makeCurrent(int whichContext) {
        if (whichContext == 0) {
            if (!EGL14.eglMakeCurrent(this.eglDisplay, this.pbufferSurface, this.pbufferSurface, this.pbufferContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }
        else if (!EGL14.eglMakeCurrent(this.eglDisplay, this.windowSurface, this.windowSurface, this.windowContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }

    }

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /**
     * Stamps the next buffer swapped to the window surface with nsecs, then throws on any EGL
     * error.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(this.eglDisplay, this.windowSurface, nsecs);
        this.checkEglError("eglPresentationTimeANDROID");
    }

    /**
     * Blocks the calling thread until stopLoop(), and that thread must own the EGL contexts. A
     * frame callback must be set first, because onFrameReady is called without a null check.
     * When the loop ends, everything the constructor made is released, so a renderer runs once.
     */
    public void runLoop() {
        this.running = true;
        // Rebinds the window context on each pass, since updateTexImage, drawing and readPixels
        // all work in the current context.
        while(this.running) {
            this.makeCurrent(1);
            this.updateTexImage();
            long now = System.currentTimeMillis();
            this.frameDeltaMs = now - this.lastFrameTimeMs;
            // Renders only once frameIntervalMs has passed since the last rendered frame;
            // otherwise it sleeps the remainder, for example 33 - 20 = 13 ms.
            if (this.frameDeltaMs >= this.frameIntervalMs) {
                this.renderFrame();
                this.frameCallback.onFrameReady();
                // frameIndex starts at 1 and advances only for rendered frames, so timestamps stay
                // evenly spaced whatever the real delay.
                this.setPresentationTime(this.presentationTimeNs(this.frameIndex++));
                this.swapBuffers();
                // A pending readback is served once and cleared, so each request yields one
                // Bitmap.
                if (this.readbackPending) {
                    this.readPixels();
                    this.readbackPending = false;
                }
                this.lastFrameTimeMs = now;
            } else {
                try {
                    Thread.sleep(this.frameIntervalMs - this.frameDeltaMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // shutdown refuses new pixel tasks but lets queued flips finish. Surfaces are unbound and
        // destroyed before the contexts that used them.
        this.executor.shutdown();
        this.inputSurface.release();
        this.surfaceTexture.release();
        EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(this.eglDisplay, this.windowSurface);
        EGL14.eglDestroySurface(this.eglDisplay, this.pbufferSurface);
        EGL14.eglDestroyContext(this.eglDisplay, this.windowContext);
        EGL14.eglDestroyContext(this.eglDisplay, this.pbufferContext);
        EGL14.eglReleaseThread();
        // Android counts eglInitialize calls, so this only drops the one made in initEgl.
        EGL14.eglTerminate(this.eglDisplay);
    }

    public void stopLoop() {
        this.running = false;
    }

    /**
     * Returns false without swapping once stopLoop has cleared running.
     */
    public boolean swapBuffers() {
        if (!this.running) {
            return false;
        } else {
            boolean result = EGL14.eglSwapBuffers(this.eglDisplay, this.windowSurface);
            this.checkEglError("eglSwapBuffers");
            return result;
        }
    }

    private final int width;
    private final int height;
    private int frameIntervalMs;
    long frameDeltaMs;
    private int frameRate;
    private final int initialFlag;
    private EGLDisplay eglDisplay;
    private EGLContext pbufferContext;
    private EGLSurface pbufferSurface;
    private EGLContext windowContext;
    private EGLSurface windowSurface;
    private Surface inputSurface;
    private SurfaceTexture surfaceTexture;
    private volatile boolean frameAvailable;
    private boolean readbackPending;

    private long lastFrameTimeMs;

    private TextureRenderer textureRenderer;

    private int frameIndex;
    private final Handler mainHandler;
    private FrameCallback frameCallback;
    private final ExecutorService executor;

    /**
     * Volatile so that stopLoop called from another thread ends runLoop at its next check.
     */
    private volatile boolean running;

    /**
     * onFrameReady runs on the render thread after each draw and before the swap; onBitmapReady
     * runs on the main thread.
     */
    public interface FrameCallback {
        void onFrameReady();

        void onBitmapReady(Bitmap bitmap);
    }

    // Flips the read-back RGBA rows vertically and swaps red/blue into ARGB order
    private class PixelFlipTask implements Runnable {
        private int[] data;

        public PixelFlipTask(int[] data) {
            this.data = data;
        }

        @Override
        public void run() {

            // Row i moves to row height - 1 - i, turning GL's bottom-up rows into Bitmap's
            // top-down order; with height 4, row 0 lands in row 3.
            int[] pixelsFlipped = new int[data.length];
            for (int i = 0; i < height; i++) {
                int start = i * width;
                int end = (height - i - 1) * width;
                for (int j = 0; j < width; j++) {
                    int pix = data[start + j];
                    // Bits 16-23 move to 0-7 and bits 0-7 move to 16-23, while bits 8-15 and 24-31
                    // stay: 0xAABBCCDD becomes 0xAADDCCBB.
                    int blue = (pix >> 16) & 0xFF;
                    int red = (pix << 16) & 0xFF0000;
                    int swapped = (pix & 0xFF00FF00) | red | blue;
                    pixelsFlipped[end + j] = swapped;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(pixelsFlipped, width, height, Bitmap.Config.ARGB_8888);

            // Drops the task's reference to the raw array once the Bitmap is built.
            data = null;

            mainHandler.obtainMessage(0, bitmap).sendToTarget();


        }
    }

}
