package com.pelnemex.mirrorcast.cameracast;

/**
 * The camera cast's capture helper, which MirrorCastSender.getCameraXHelper hands out. Nothing in
 * the program calls it beyond creating it; the camera frames of a camera cast go out through
 * CameraSocketServlet.
 */
public class CameraXHelper {
    public CameraXHelper() {
    }
}
