/*
 * Empty abstract base type for camera sources, declaring no members.
 */
package com.pelnemex.camera.render.camera;

public abstract class CameraSource {
}
