package com.pelnemex.decoder.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the soft decoder's I420 frames: setSize gives the frame size, drawFrame hands over the
 * Y, U and V planes, and a shader turns them into RGB. setScale stretches or mirrors the picture
 * (a negative x mirrors it).
 */
public class MyGlSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String VERTEX =
            "attribute vec4 aPos;attribute vec2 aTex;uniform vec2 uScale;varying vec2 vTex;"
                    + "void main(){gl_Position=vec4(aPos.x*uScale.x,aPos.y*uScale.y,0.0,1.0);vTex=aTex;}";
    private static final String FRAGMENT =
            "precision mediump float;varying vec2 vTex;uniform sampler2D tY;uniform sampler2D tU;uniform sampler2D tV;"
                    + "void main(){float y=texture2D(tY,vTex).r;float u=texture2D(tU,vTex).r-0.5;float v=texture2D(tV,vTex).r-0.5;"
                    + "gl_FragColor=vec4(y+1.402*v,y-0.344*u-0.714*v,y+1.772*u,1.0);}";

    private final FloatBuffer vertices = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private final FloatBuffer texCoords = floats(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    private int frameWidth;
    private int frameHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private ByteBuffer planeY;
    private ByteBuffer planeU;
    private ByteBuffer planeV;
    private int program;
    private final int[] textures = new int[3];

    public MyGlSurfaceView(Context context) {
        this(context, null);
    }

    public MyGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setSize(int width, int height) {
        synchronized (this) {
            frameWidth = width;
            frameHeight = height;
        }
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        requestRender();
    }

    /**
     * Copies the planes of one frame and asks for a redraw.
     */
    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        synchronized (this) {
            planeY = copy(planeY, y);
            planeU = copy(planeU, u);
            planeV = copy(planeV, v);
        }
        requestRender();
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

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (planeY == null || frameWidth <= 0 || frameHeight <= 0) {
                return;
            }
            GLES20.glUseProgram(program);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            upload(0, planeY, frameWidth, frameHeight, "tY");
            upload(1, planeU, frameWidth / 2, frameHeight / 2, "tU");
            upload(2, planeV, frameWidth / 2, frameHeight / 2, "tV");
        }
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void upload(int unit, ByteBuffer plane, int width, int height, String name) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }
}
