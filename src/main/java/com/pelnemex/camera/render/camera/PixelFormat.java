/*
 * Two frame pixel layouts: NV21, the YUV semi-planar format, and RGBA.
 */
package com.pelnemex.camera.render.camera;

public enum PixelFormat {

    NV21,

    RGBA
}
