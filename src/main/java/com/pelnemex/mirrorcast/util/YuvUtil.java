/*
 * Converts and rotates YUV 4:2:0 frames held in byte arrays, assuming even width and height.
 * convertYuvLayout swaps each chroma byte pair, turning NV12 into NV21 or back. imageProxyToNv21
 * copies a CameraX ImageProxy's three planes into one NV21 array, respecting row and pixel
 * strides. rotateYuv hands off to the 90, 180 or 270 degree rotations, each of which returns a new
 * array of w*h*3/2 bytes.
 */
package com.pelnemex.mirrorcast.util;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public abstract class YuvUtil {

    // nv12 nv21
    public static void convertYuvLayout(byte[] src, byte[] dest, int w, int h) {
        if (src == null || dest == null) {
            return;
        }
        //  nv12 to nv21
        int imageSize = w * h;
        System.arraycopy(src, 0, dest, 0, imageSize);
        for (int i = 0; i < imageSize; i++) {
            dest[i] = src[i];
        }

        //V
        for (int k = 0; k < imageSize / 2; k += 2) {
            dest[imageSize + k] = src[imageSize + k + 1];
        }

        //U
        for (int k = 0; k < imageSize / 2; k += 2) {
            dest[imageSize + k + 1] = src[imageSize + k];
        }
    }

    /**
     * The output is w*h luma bytes followed by w*h/2 interleaved V,U bytes: 640x480 gives 307200 +
     * 153600 = 460800.
     */
    public static byte[] imageProxyToNv21(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int ySize = width * height;
        int uvSize = width * height / 4;
        byte[] nv21 = new byte[ySize + uvSize * 2];

        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer(); // Y
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer(); // U
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer(); // V

        int rowStride = image.getPlanes()[0].getRowStride();

        int pos = 0;

        // Rows without padding are copied in one bulk get. Otherwise, the first width bytes of
        // each row are copied from that row's stride offset.
        if (rowStride == width) { // likely
            yBuffer.get(nv21, 0, ySize);
            pos += ySize;
        } else {
            // Starts one stride before zero so that the first increment lands on row 0.
            int yBufferPos = -rowStride; // not an actual position
            for (; pos < ySize; pos += width) {
                yBufferPos += rowStride;
                yBuffer.position(yBufferPos);
                yBuffer.get(nv21, pos, width);
            }
        }

        // From here on, the stride values come from the V plane and are used for both chroma
        // planes.
        rowStride = image.getPlanes()[2].getRowStride();
        int pixelStride = image.getPlanes()[2].getPixelStride();

        // This checks whether V and U are interleaved with pixel stride 2 and their buffers look
        // aliased. If they really share memory, then one V byte followed by all of U already forms
        // the NV21 VU sequence.
        if (pixelStride == 2 && rowStride == width && uBuffer.get(0) == vBuffer.get(1)) {
            // maybe V an U planes overlap as per NV21, which means vBuffer[1] is alias of uBuffer[0]
            byte savePixel = vBuffer.get(1);
            // XOR with 0xff always gives a byte different from the saved one, so a change seen
            // through uBuffer cannot be a coincidence.
            byte test = (byte) (savePixel ^ (byte) 0xff);
            try {
                vBuffer.put(1, test);
                if (uBuffer.get(0) == test) {
                    vBuffer.put(1, savePixel);
                    vBuffer.position(0);
                    uBuffer.position(0);
                    vBuffer.get(nv21, ySize, 1);
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining());

                    return nv21; // shortcut
                }
                // The buffers are separate, so the probed byte is restored before the per-pixel
                // copy.
                vBuffer.put(1, savePixel);
            } catch (ReadOnlyBufferException ex) {
                // unfortunately, we cannot check if vBuffer and uBuffer overlap
            }

            // unfortunately, the check failed. We must save U and V pixel by pixel
        }

        // interleave V and U pixel by pixel
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int vuPos = col * pixelStride + row * rowStride;
                nv21[pos++] = vBuffer.get(vuPos);
                nv21[pos++] = uBuffer.get(vuPos);
            }
        }

        return nv21;
    }


    /**
     * Any other angle, including 0 or a negative value, returns src itself rather than a copy. A
     * 90 or 270 result is h wide and w tall.
     */
    public static byte[] rotateYuv(byte[] src, int width, int height, int rotation) {
        if (rotation == 90) {     //顺时针
            return rotateYuv90(src, width, height);
        } else if (rotation == 180) {
            return rotateYuv180(src, width, height);
        } else if (rotation == 270) {   //逆时针
            return rotateYuv270(src, width, height);
        }
        return src;
    }

    /**
     * Reverses the luma byte order, then walks the chroma pairs from the end, keeping the byte
     * order inside each pair so interleaving is preserved. For w=h=2, the luma 0,1,2,3 becomes
     * 3,2,1,0.
     */
    public static byte[] rotateYuv180(byte[] src, int w, int h) {
        int ySize = w * h;
        byte[] dest = new byte[ySize * 3 / 2];

        int pos = 0;

        //Y
        for (int i = ySize - 1; i >= 0; i--) {
            dest[pos] = src[i];
            pos++;
        }

        for (int k = ySize * 3 / 2 - 1; k >= ySize; k -= 2) {
            dest[pos] = src[k - 1];
            pos++;
            dest[pos] = src[k];
            pos++;
        }

        return dest;
    }

    public static byte[] rotateYuv270(byte[] src, int w, int h) {
        int ySize = w * h;
        byte[] dest = new byte[ySize * 3 / 2];

        int pos = 0;
        //Y
        for (int i = w - 1; i >= 0; i--) {
            for (int j = 0; j < h; j++) {
                dest[pos] = src[i + w * j];
                pos++;
            }
        }

        // Chroma pair columns are read from the rightmost one leftward, each column's h/2 rows
        // from top to bottom, keeping the byte order inside each pair.
        for (int k = w - 1; k > 0; k -= 2) {
            for (int n = 0; n < h / 2; n++) {
                dest[pos] = src[ySize + k - 1 + w * n];
                pos++;
                dest[pos] = src[ySize + k + w * n];
                pos++;
            }
        }

        return dest;
    }

    //顺时针旋转90度
    public static byte[] rotateYuv90(byte[] src, int w, int h) {
        int ySize = w * h;
        byte[] dest = new byte[ySize * 3 / 2];

        int pos = 0;
        //Y
        for (int i = 0; i < w; i++) {
            for (int j = h - 1; j >= 0; j--) {
                dest[pos] = src[i + w * j];
                pos++;
            }
        }

        // UV is filled from the end of the buffer backwards
        int uvPos = ySize * 3 / 2 - 1;
        // Pair columns are read from the right, so the first pair read is written last. Each pair
        // keeps its order, with the odd source byte at the higher index.
        for (int k = w - 1; k > 0; k -= 2) {
            for (int n = 0; n < h / 2; n++) {
                dest[uvPos] = src[ySize + k + w * n];
                dest[uvPos - 1] = src[ySize + k - 1 + w * n];
                uvPos -= 2;
            }
        }


        return dest;
    }

}
