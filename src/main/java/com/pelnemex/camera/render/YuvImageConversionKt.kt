/*
 * Turns camera frames into pixel data. A YUV_420_888 ImageProxy is packed into an NV21 array: the
 * cropped Y plane first, then V and U bytes interleaved. That array is either converted to RGBA
 * bytes per pixel by convertYuvToRgba or compressed to JPEG and decoded into a Bitmap. RGBA_8888
 * frames skip the conversion and are copied straight from their first plane.
 */
package com.pelnemex.camera.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

fun ByteArray.nv21ToBitmap(
    width: Int,
    height: Int
): Bitmap {
    val yuvImage = YuvImage(this, ImageFormat.NV21, width, height, null)
    return yuvImage.yuvImageToBitmap()
}

/**
 * Needs rgba of at least width*height*4 bytes and yuv laid out as NV21, with width*height luma
 * bytes followed by width*height/2 interleaved chroma bytes.
 */
fun convertYuvToRgba(rgba: ByteArray, yuv: ByteArray, width: Int, height: Int) {
    val frameSize: Int = width * height;
    var offset: Int = 0
    var endY: Int
    var endXTemp: Int
    var y: Int
    y = 0
    endY = height
    while (y < endY) {
        endXTemp = width
        var x: Int = 0
        while (x < endXTemp) {
            val yInt0to255 = yuv.get(y * width + x).toInt() and 255
            // Each chroma row serves two image rows, and clearing bit 0 of x makes two columns
            // share one pair; for width 4 with x=3 and y=3 this gives 16 + 1*4 + 2 = 22.
            val inputOffset = frameSize + (y shr 1) * width + (x and 1.inv())
            // The first byte of each pair feeds the red term and the second feeds the blue term;
            // both feed green.
            val u = yuv.get(inputOffset).toInt() and 255
            val v = yuv.get(inputOffset + 1).toInt() and 255
            // Luma below 16 is raised to 16, and the 1.164 scale stretches 16..235 to about
            // 0..255, since (235-16)*1.164 ≈ 254.9.
            val yFloat0to1: Float = ((if (yInt0to255 < 16) 16 else yInt0to255) - 16).toFloat() * 1.164f
            val ruvFloat1 = 1.596f * (u - 128).toFloat()
            val guvFloat1 = 0.391f * (v - 128).toFloat()
            val guvFloat2 = 0.813f * (u - 128).toFloat()
            val buvFloat1 = 2.018f * (v - 128).toFloat()
            var r = (yFloat0to1 + ruvFloat1).toInt()
            var g = (yFloat0to1 - guvFloat2 - guvFloat1).toInt()
            var b = (yFloat0to1 + buvFloat1).toInt()
            // Chroma terms can overshoot; Y=235 with a first chroma byte of 240 gives 254.9 +
            // 1.596*112 ≈ 433.6 for red, which is clamped to 255.
            if (r < 0) r = 0 else if (r > 255) r = 255
            if (g < 0) g = 0 else if (g > 255) g = 255
            if (b < 0) b = 0 else if (b > 255) b = 255
            rgba.set(offset++, r.toByte())
            rgba.set(offset++, g.toByte())
            rgba.set(offset++, b.toByte())
            rgba.set(offset++, 255.toByte())
            ++x
        }
        ++y
    }
}

fun ByteArray.rgbaBytesToBitmap(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Bytes are copied raw in R, G, B, A order, so the array must hold at least width*height*4
    // bytes.
    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(this))
    return bitmap
}

fun YuvImage.yuvImageToBitmap(): Bitmap =
    run {
        val out = ByteArrayOutputStream()
        val imageRect = Rect(0, 0, width, height)
        // Uses quality 100.
        if (!compressToJpeg(imageRect, 100, out)) throw IllegalStateException("Something gone wrong during conversion of YUV image to jpeg format")
        val imageBytes = out.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        bitmap
    }

fun ImageProxy.copyImageToBuffer(outputBuffer: ByteArray) {
    // Formats other than these two leave outputBuffer unchanged.
    when(format) {
        ImageFormat.YUV_420_888 -> {
            val nv21: ByteArray = imageToNv21(this)
            val width = cropRect.width()
            val height = cropRect.height()
            convertYuvToRgba(outputBuffer, nv21, width, height)
        }
        PixelFormat.RGBA_8888 -> {
            val encodedPixelBuffer: ByteBuffer = planes.get(0).getBuffer()
            // Reads exactly outputBuffer.size bytes from the plane's current position and throws
            // BufferUnderflowException if fewer remain.
            encodedPixelBuffer.get(outputBuffer)
        }
    }
}

// Writes the Y plane from the start of the output and interleaves V/U (NV21) starting at pos
fun copyPlanesToBuffer(
    image: ImageProxy,
    outputBuffer: ByteArray,
    pos: Int
) {
    val crop = image.cropRect
    val planes = image.planes
    // Plane 0 is luma; plane 1 fills the odd slots after pos and plane 2 fills the even slots,
    // which gives V before U.
    for ((i, plane) in planes.withIndex()) {
        val planeCrop: Rect
        val outputStride: Int
        var outputOffset: Int
        when (i) {
            0 -> {
                outputStride = 1
                outputOffset = 0
                planeCrop = crop
            }
            1 -> {
                outputStride = 2
                outputOffset = pos + 1
                // Chroma is subsampled twice on each axis, so the crop is halved; a crop of
                // 0,0,640,480 becomes 0,0,320,240.
                planeCrop = Rect(crop.left / 2, crop.top / 2, crop.right / 2, crop.bottom / 2)
            }
            2 -> {
                outputStride = 2
                outputOffset = pos
                planeCrop = Rect(crop.left / 2, crop.top / 2, crop.right / 2, crop.bottom / 2)
            }
            else -> {
                continue
            }
        }
        val buffer = plane.buffer
        val rowStride = plane.rowStride
        val pixelStride = plane.pixelStride
        val planeWidth = planeCrop.width()
        val planeHeight = planeCrop.height()
        val rowBuffer = ByteArray(plane.rowStride)
        // For planeWidth 320 and pixelStride 2, this is 319*2+1 = 639 bytes, which fits in
        // rowBuffer.
        val rowLength = if (pixelStride == 1 && outputStride == 1) {
            planeWidth
        } else {
            // Take into account that the stride may include data from pixels other than this
            // particular plane and row, and that could be between pixels and not after every
            // pixel:
            //
            //   |---- Pixel stride ----|                    Row ends here --> |
            //   | Pixel 1 | Other Data | Pixel 2 | Other Data | ... | Pixel N |
            //
            // We need to get (N-1) * (pixel stride bytes) per row + 1 byte for the last pixel
            (planeWidth - 1) * pixelStride + 1
        }
        for (row in 0 until planeHeight) {
            // Seeks to the first cropped pixel of this row, skipping any row padding covered by
            // rowStride.
            buffer.position(
                (row + planeCrop.top) * rowStride + planeCrop.left * pixelStride
            )
            if (pixelStride == 1 && outputStride == 1) {
                buffer.get(outputBuffer, outputOffset, rowLength)
                outputOffset += rowLength
            } else {
                buffer.get(rowBuffer, 0, rowLength)
                for (col in 0 until planeWidth) {
                    // Takes every pixelStride-th byte and writes every outputStride-th slot,
                    // interleaving the two chroma planes.
                    outputBuffer[outputOffset] = rowBuffer[col * pixelStride]
                    outputOffset += outputStride
                }
            }
        }
    }
}

fun imageToNv21(image: ImageProxy): ByteArray {
    val pixelCount = image.getCropRect().width() * image.getCropRect().height()
    // YUV_420_888 averages 12 bits per pixel; a 640x480 crop gives 307200*12/8 = 460800 bytes.
    val dstBufferSize = pixelCount * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8
    val dstBuffer = ByteArray(dstBufferSize)
    // Passing pixelCount as pos places the chroma bytes immediately after the luma plane.
    copyPlanesToBuffer(image, dstBuffer, pixelCount)
    return dstBuffer
}
