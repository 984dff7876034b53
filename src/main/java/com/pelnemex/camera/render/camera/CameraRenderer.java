package com.pelnemex.camera.render.camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelnemex.camera.render.GlBufferUtilsKtKt;
import com.pelnemex.camera.render.MyOpenGLView;
import com.pelnemex.camera.render.Renderer;
import com.pelnemex.camera.render.YuvImageConversionKtKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview frames on a MyOpenGLView: upright (frame rotation), optionally
 * mirrored, fitted into the view, with a simple beauty filter (smoothing blends each pixel with
 * its neighbours, whitening lifts the brightness; both 0..100).
 */
public class CameraRenderer implements Renderer {

    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;uniform mat4 uMvp;varying vec2 vTex;"
            + "void main(){gl_Position=uMvp*aPos;vTex=aTex;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTex;uniform sampler2D sTex;"
            + "uniform vec2 uStep;uniform float uSmooth;uniform float uWhite;"
            + "void main(){vec4 c=texture2D(sTex,vTex);"
            + "vec4 b=(texture2D(sTex,vTex+vec2(uStep.x,0.0))+texture2D(sTex,vTex-vec2(uStep.x,0.0))"
            + "+texture2D(sTex,vTex+vec2(0.0,uStep.y))+texture2D(sTex,vTex-vec2(0.0,uStep.y)))*0.25;"
            + "c=mix(c,b,uSmooth);c.rgb=c.rgb+(vec3(1.0)-c.rgb)*uWhite*0.3;gl_FragColor=vec4(c.rgb,1.0);}";

    private final AtomicBoolean active = new AtomicBoolean(true);
    private final Object frameLock = new Object();
    private final FloatBuffer vertices = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private final FloatBuffer texCoords = floats(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
    private final float[] mvp = new float[16];

    private MyOpenGLView view;
    private int program;
    private int texture;
    private int facing;
    private int rotation;
    private boolean mirrored;
    private float smoothLevel;
    private float whiteLevel;
    private int viewWidth;
    private int viewHeight;

    private byte[] rgba;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean frameDirty;

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public AtomicBoolean isActive() {
        return active;
    }

    @Override
    public String getName() {
        return "CameraRenderer";
    }

    @Override
    public void setFacing(int facing) {
        this.facing = facing;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        requestRender();
    }

    public void setSmoothLevel(float level) {
        smoothLevel = Math.max(0f, Math.min(100f, level)) / 100f;
        requestRender();
    }

    public void setWhiteLevel(float level) {
        whiteLevel = Math.max(0f, Math.min(100f, level)) / 100f;
        requestRender();
    }

    /**
     * Copies the frame's pixels (NV21 turned into RGBA), closes its ImageProxy and asks for a
     * redraw.
     */
    public void updateFrame(CameraFrame frame) {
        try {
            synchronized (frameLock) {
                int size = frame.getWidth() * frame.getHeight() * 4;
                if (rgba == null || rgba.length != size) {
                    rgba = new byte[size];
                }
                if (frame.getPixelFormat() == PixelFormat.NV21) {
                    YuvImageConversionKtKt.convertYuvToRgba(rgba, frame.getData(), frame.getWidth(), frame.getHeight());
                } else {
                    System.arraycopy(frame.getData(), 0, rgba, 0, Math.min(size, frame.getData().length));
                }
                frameWidth = frame.getWidth();
                frameHeight = frame.getHeight();
                frameRotation = frame.getRotation();
                frameDirty = true;
            }
        } finally {
            if (frame.getImageProxy() != null) {
                frame.getImageProxy().close();
            }
        }
        requestRender();
    }

    private void requestRender() {
        MyOpenGLView v = view;
        if (v != null) {
            v.requestRender();
        }
    }

    @Override
    public Integer createProgram(String vertexShader, String fragmentShader) {
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, vertexShader);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fragmentShader);
        GLES20.glCompileShader(fs);
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vs);
        GLES20.glAttachShader(p, fs);
        GLES20.glLinkProgram(p);
        return p;
    }

    @Override
    public void onAttach(MyOpenGLView myOpenGLView) {
        view = myOpenGLView;
    }

    @Override
    public void onSurfaceCreated(MyOpenGLView myOpenGLView, GL10 gl10, EGLConfig eglConfig) {
        program = createProgram(VERTEX, FRAGMENT);
        texture = GlBufferUtilsKtKt.createGlTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceChanged(MyOpenGLView myOpenGLView, GL10 gl10, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(MyOpenGLView myOpenGLView, GL10 gl10) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int w;
        int h;
        int rot;
        synchronized (frameLock) {
            if (rgba == null) {
                return;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if (frameDirty) {
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(rgba));
                frameDirty = false;
            }
            w = frameWidth;
            h = frameHeight;
            rot = frameRotation;
        }
        // fit the upright frame into the view
        boolean quarter = rot % 180 != 0;
        float frameAspect = quarter ? (float) h / w : (float) w / h;
        float viewAspect = viewHeight == 0 ? 1f : (float) viewWidth / viewHeight;
        float sx = 1f;
        float sy = 1f;
        if (frameAspect > viewAspect) {
            sy = viewAspect / frameAspect;
        } else {
            sx = frameAspect / viewAspect;
        }
        Matrix.setIdentityM(mvp, 0);
        Matrix.scaleM(mvp, 0, mirrored ? -sx : sx, sy, 1f);
        Matrix.rotateM(mvp, 0, -rot, 0f, 0f, 1f);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1f / Math.max(1, w), 1f / Math.max(1, h));
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSmooth"), smoothLevel);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uWhite"), whiteLevel);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTex"), 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
