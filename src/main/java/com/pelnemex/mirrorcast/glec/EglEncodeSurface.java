package com.pelnemex.mirrorcast.glec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Sits between the virtual display and the encoder and paces the frames: the display draws into
 * getSurface(), and runLoop copies each new frame onto the encoder's input surface with OpenGL,
 * at most fps times a second, then tells the callback.
 */
public class EglEncodeSurface {

    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";

    private final Surface encoderSurface;
    private final int width;
    private final int height;
    private final int fps;
    private FrameCallback callback;
    private volatile boolean running;
    private final Object frameLock = new Object();
    private boolean frameAvailable;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture surfaceTexture;
    private Surface inputSurface;
    private int textureId;
    private int program;

    public EglEncodeSurface(Surface encoderSurface, int width, int height, int fps) {
        this.encoderSurface = encoderSurface;
        this.width = width;
        this.height = height;
        this.fps = fps <= 0 ? 30 : fps;
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * The surface the virtual display renders into. Sets up OpenGL on the calling thread, which
     * must be the thread that then runs runLoop.
     */
    public Surface getSurface() {
        if (inputSurface == null) {
            setUp();
        }
        return inputSurface;
    }

    /**
     * Blocks the calling thread until stop() is called.
     */
    public void runLoop() {
        running = true;
        if (inputSurface == null) {
            setUp();
        }
        long interval = 1000L / fps;
        long last = 0;
        boolean pending = false;
        try {
            while (running) {
                boolean fresh;
                synchronized (frameLock) {
                    while (!frameAvailable && running) {
                        if (pending) {
                            long remaining = interval - (System.currentTimeMillis() - last);
                            if (remaining <= 0) {
                                break;
                            }
                            frameLock.wait(remaining);
                        } else {
                            frameLock.wait(interval);
                        }
                    }
                    if (!running) {
                        break;
                    }
                    fresh = frameAvailable;
                    frameAvailable = false;
                }
                if (fresh) {
                    surfaceTexture.updateTexImage();
                    pending = true;
                }
                long now = System.currentTimeMillis();
                if (now - last < interval) {
                    continue;
                }
                last = now;
                pending = false;
                draw();
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, System.nanoTime());
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                if (callback != null) {
                    callback.onFrameRendered();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            tearDown();
        }
    }

    public void stop() {
        running = false;
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    private void setUp() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            }
        });
        inputSurface = new Surface(surfaceTexture);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private final FloatBuffer vertices = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private final FloatBuffer texCoords = floats(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private void draw() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void tearDown() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
    }

    public interface FrameCallback {
        void onFrameRendered();

        void onBitmapCaptured(Bitmap bitmap);
    }
}
