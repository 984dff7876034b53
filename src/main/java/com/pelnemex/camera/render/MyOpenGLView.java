package com.pelnemex.camera.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview surface: an OpenGL ES 3 view that hands its GL callbacks to the Renderer
 * set with setShapeRender and redraws when asked.
 */
public class MyOpenGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private com.pelnemex.camera.render.Renderer shapeRender;

    public MyOpenGLView(Context context) {
        this(context, null);
    }

    public MyOpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setShapeRender(com.pelnemex.camera.render.Renderer renderer) {
        this.shapeRender = renderer;
        renderer.onAttach(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (shapeRender != null) {
            shapeRender.onSurfaceCreated(this, gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (shapeRender != null) {
            shapeRender.onSurfaceChanged(this, gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (shapeRender != null && shapeRender.isActive().get()) {
            shapeRender.onDrawFrame(this, gl);
        }
    }
}
