/*
 * Contract for an OpenGL ES drawing component. MyOpenGLView is passed to onAttach and to the
 * surface-created, surface-changed and per-frame callbacks, which mirror GLSurfaceView.Renderer;
 * name, facing, rotation, an active flag and shader-program creation complete it.
 */
package com.pelnemex.camera.render;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface Renderer {

    AtomicBoolean isActive();

    String getName();

    void setFacing(int facing);

    void setRotation(int rotation);

    Integer createProgram(String vertexShader, String fragmentShader);

    void onAttach(MyOpenGLView myOpenGLView);

    void onSurfaceCreated(MyOpenGLView myOpenGLView, GL10 gl10, EGLConfig eglConfig);

    void onSurfaceChanged(MyOpenGLView myOpenGLView, GL10 gl10, int width, int height);

    void onDrawFrame(MyOpenGLView myOpenGLView, GL10 gl10);
}
