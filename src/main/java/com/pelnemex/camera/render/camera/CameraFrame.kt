package com.pelnemex.camera.render.camera

import androidx.camera.core.ImageProxy

/**
 * One camera frame for the preview renderer: its pixels (RGBA or NV21), size, the rotation that
 * makes it upright, and the ImageProxy it came from, which the renderer closes once it has copied
 * the pixels.
 */
data class CameraFrame(
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val pixelFormat: PixelFormat,
    val imageProxy: ImageProxy?,
    val timestampNs: Long
)
