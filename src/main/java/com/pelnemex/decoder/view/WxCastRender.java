package com.pelnemex.decoder.view;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the software decoder's I420 frames (Y, U and V planes) into a SurfaceTexture on its own
 * OpenGL thread; the view's SurfaceTexture is the window. The listener hears when the GL surface
 * is made and sized.
 */
public class WxCastRender implements Runnable {

    public interface OnSurfaceListener {
        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceCreate(GL10 gl, EGLConfig config);
    }

    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTex;"
            + "uniform sampler2D tY;uniform sampler2D tU;uniform sampler2D tV;"
            + "void main(){float y=texture2D(tY,vTex).r;float u=texture2D(tU,vTex).r-0.5;float v=texture2D(tV,vTex).r-0.5;"
            + "gl_FragColor=vec4(y+1.402*v,y-0.344*u-0.714*v,y+1.772*u,1.0);}";

    private final SurfaceTexture window;
    private final OnSurfaceListener listener;
    private final Object lock = new Object();
    private int surfaceWidth;
    private int surfaceHeight;
    private int frameWidth;
    private int frameHeight;
    private ByteBuffer planeY;
    private ByteBuffer planeU;
    private ByteBuffer planeV;
    private boolean dirty;
    private boolean sizeChanged = true;
    private volatile boolean running = true;
    private Thread thread;

    public WxCastRender(SurfaceTexture window, int width, int height, OnSurfaceListener listener) {
        this.window = window;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.listener = listener;
    }

    public void start() {
        thread = new Thread(this, "WxCastRender");
        thread.start();
    }

    public void setSurfaceSize(int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    public void setRenderSize(int width, int height) {
        synchronized (lock) {
            frameWidth = width;
            frameHeight = height;
        }
    }

    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        synchronized (lock) {
            planeY = copy(planeY, y);
            planeU = copy(planeU, u);
            planeV = copy(planeV, v);
            dirty = true;
            lock.notifyAll();
        }
    }

    /** Returns once the GL thread has let go of the window, so the caller may release it. */
    public void stop() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ByteBuffer copy(ByteBuffer target, ByteBuffer source) {
        ByteBuffer src = source.duplicate();
        src.position(0);
        if (target == null || target.capacity() < src.remaining()) {
            target = ByteBuffer.allocateDirect(src.remaining());
        }
        target.clear();
        target.put(src);
        target.flip();
        return target;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void run() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(display, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE}, configs, 1, new int[1]);
        EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                new int[]{0x3098, 2, EGL10.EGL_NONE});
        EGLSurface surface = egl.eglCreateWindowSurface(display, configs[0], window, null);
        egl.eglMakeCurrent(display, surface, surface, context);
        GL10 gl = (GL10) context.getGL();

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] textures = new int[3];
        GLES20.glGenTextures(3, textures, 0);
        for (int t : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        if (listener != null) {
            listener.onSurfaceCreate(gl, configs[0]);
        }
        FloatBuffer vertices = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        FloatBuffer texCoords = floats(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
        String[] names = {"tY", "tU", "tV"};
        try {
            while (running) {
                synchronized (lock) {
                    while (running && !dirty && !sizeChanged) {
                        lock.wait();
                    }
                    if (!running) {
                        break;
                    }
                    if (sizeChanged) {
                        sizeChanged = false;
                        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                        if (listener != null) {
                            listener.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                        }
                    }
                    if (!dirty || planeY == null || frameWidth <= 0 || frameHeight <= 0) {
                        dirty = false;
                        continue;
                    }
                    dirty = false;
                    GLES20.glUseProgram(program);
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    ByteBuffer[] planes = {planeY, planeU, planeV};
                    for (int i = 0; i < 3; i++) {
                        int w = i == 0 ? frameWidth : frameWidth / 2;
                        int h = i == 0 ? frameHeight : frameHeight / 2;
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, names[i]), i);
                    }
                }
                int pos = GLES20.glGetAttribLocation(program, "aPos");
                int tex = GLES20.glGetAttribLocation(program, "aTex");
                GLES20.glEnableVertexAttribArray(pos);
                GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
                GLES20.glEnableVertexAttribArray(tex);
                GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                egl.eglSwapBuffers(display, surface);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }
}
