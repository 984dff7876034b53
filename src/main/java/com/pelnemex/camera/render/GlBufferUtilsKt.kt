/*
 * Helpers for OpenGL setup. Each create function has GL write one new object name into a one-slot
 * native-order int buffer and returns that slot. The others build a flattened identity matrix or
 * copy Kotlin arrays into direct, native-order byte buffers whose position is reset to zero.
 */
package com.pelnemex.camera.render

import android.opengl.GLES20
import android.opengl.GLES30
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer

/**
 * Holds exactly one int, so each caller requests a single GL name; native order matches how GL
 * reads the memory.
 */
fun createNativeIntBuffer(): IntBuffer =
    ByteBuffer.allocateDirect(1 * Int.SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .asIntBuffer()

fun createGlBuffer(): Int {
    val buffer = createNativeIntBuffer()
    GLES20.glGenBuffers(1, buffer)
    // Rewinds before the absolute read.
    buffer.position(0)
    return buffer[0]
}

fun createGlTexture(): Int {
    val buffer = createNativeIntBuffer()
    GLES20.glGenTextures(1, buffer)
    buffer.position(0)
    return buffer[0]
}

fun createVertexArray(): Int {
    val buffer = createNativeIntBuffer()
    GLES30.glGenVertexArrays(1, buffer)
    buffer.position(0)
    return buffer[0]
}

fun createIdentityMatrix(dimension: Int = 4): FloatArray {
    // An index lies on the diagonal when its row equals its column; for dimension 4, index 5 gives
    // 5/4 = 1 and 5%4 = 1, so it becomes 1.0.
    return FloatArray(dimension * dimension) { if (it / dimension == it % dimension) 1.0f else 0.0f }
}

fun FloatArray.toDirectFloatBuffer(): ByteBuffer =
    ByteBuffer.allocateDirect(size * Float.SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .apply { asFloatBuffer().put(this@toDirectFloatBuffer) }
        .apply { position(0) }

fun IntArray.toDirectIntBuffer(): ByteBuffer =
    ByteBuffer.allocateDirect(size * Int.SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .apply { asIntBuffer().put(this@toDirectIntBuffer) }
        .apply { position(0) }
