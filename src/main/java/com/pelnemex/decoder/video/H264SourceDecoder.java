/*
 * Decodes H.264 frames, each starting with an Annex B start code, into NV21 byte frames using an
 * asynchronous MediaCodec decoder that has no output surface. Callers call prepare with a frame
 * size, then feed frames through putDataToList into a shared queue. The codec's input callback
 * polls that queue on the codec's thread. The output callback copies each decoded buffer into
 * outData, converts it into the shared nv21 array and passes that array to the SourceDataCallback.
 * bStop, mCodecLock and null checks on mVideoCodec coordinate pause, release and resume between
 * the caller's thread and the codec's callback thread.
 */
package com.pelnemex.decoder.video;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.pelnemex.decoder.ExecutorRegistry;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class H264SourceDecoder {

    private static final String TAG = "H264SourceDecoder";

    private static final int COLOR_FormatI420 = 1;
    private static final int COLOR_FormatNV21 = 2;

    //COLOR_FormatYUV420Planar  YYYYYYYY UU VV
    public static final int YUV420P = 0;

    //COLOR_FormatYUV420SemiPlanar  YYYYYYYY UV UV
    public static final int YUV420SP = 1;

    public static final int NV21 = 2;

    /**
     * Held by prepareDecoderNormal and releaseMediaCodec, so building and tearing down mVideoCodec
     * do not interleave.
     */
    private final Lock mCodecLock = new ReentrantLock();

    /**
     * Null whenever no decoder exists; callbacks and putDataToList test it so late calls after
     * teardown do nothing.
     */
    private MediaCodec mVideoCodec;
    /**
     * Set by pause and release. Cleared by prepare and resume.
     */
    boolean bStop = false;

    private SourceDataCallback sourceDataCallback;
    int sourceFormat;

    /**
     * 解码缓冲区
     */
    private final ConcurrentLinkedQueue<byte[]> dataList = new ConcurrentLinkedQueue<>();

    /**
     * Reused for every decoded frame and handed to the callback as the same array each time, so a
     * receiver sees it overwritten by the next frame. Sized width*height*3/2 by prepare and
     * outputFormatChanged, and set to null by release.
     */
    byte[] nv21;
    /**
     * Raw decoder output copied out of the codec buffer before conversion; always the same size as
     * nv21.
     */
    byte[] outData;
    byte[] data;
    byte[] rowData;
    ByteBuffer buffer;
    Rect crop;
    int format;
    int dataLength;
    int size;
    int mWidth;
    int mHeight;

    /**
     * Last known frame size, which resume uses to prepare again; kept in step with mWidth and
     * mHeight.
     */
    int mDataWidth;
    int mDataHeight;
    /**
     * 已遇到的I帧数量
     */
    private int iFrameCount;


    /**
     * Copies the Y plane unchanged and swaps each interleaved chroma byte pair, turning UV order
     * into VU. For width 4 and height 2, size is 8 and chromaSize is 4, so bytes 8-9 and 10-11 are
     * swapped. Both arrays need at least size + chromaSize bytes.
     */
    private void NV12toNV21(byte[] src, byte[] dst, int width, int height) {
        int size = width * height;
        int chromaSize = (width * height) / 2;
        int i = 0;

        System.arraycopy(src, 0, dst, 0, size);//y
        while (i < chromaSize) {
            dst[size + i] = src[size + i + 1];//v->u ,u->v
            dst[size + i + 1] = src[size + i];//v->u ,u->v
            i += 2;
        }
    }

    int inputCounter = 0;

    ByteBuffer inputBuffer;

    /**
     * Creates an AVC decoder, installs the asynchronous callback before configure (the order
     * MediaCodec requires for callback mode) and starts it, all under mCodecLock. A null surface
     * in configure makes decoded frames arrive as byte buffers. Creation or configure failures
     * propagate to prepare.
     */
    private void prepareDecoderNormal() throws Exception {
        mCodecLock.lock();
        try {
        // Cleared here so the new codec's callbacks do not treat a stale stop as pending.
        bStop = false;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);

        mVideoCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        WXCastLog.d(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);

        WXCastLog.d(TAG, "above api 21, callback");
        mVideoCodec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {
                // A pending stop is handled on the codec's own thread. The flag stays set so later
                // callbacks, which see a null codec, do nothing.
                if (bStop) {
                    WXCastLog.d(TAG, "onInputBufferAvailable end release");
                    releaseMediaCodec();
                    return;
                }
                inputCounter++;

                // Guards against an invalid buffer index before any buffer access.
                if (inputBufferId < 0) {
                    return;
                }
                try {
                    if (mVideoCodec == null) {
                        return;
                    }
                    synchronized (dataList) {
                        if (dataList.size() > 0) {
                            byte[] data = dataList.poll();
                            inputBuffer = mVideoCodec.getInputBuffer(inputBufferId);
                            // clear resets position and limit so put writes from index 0. A frame
                            // larger than the buffer makes put throw, and the catch below then
                            // returns the buffer empty.
                            inputBuffer.clear();//先清空
                            inputBuffer.put(data);
                            // The timestamp is the current wall-clock time in milliseconds, with
                            // no flags.
                            mVideoCodec.queueInputBuffer(inputBufferId, 0, data.length,
                                    System.currentTimeMillis(), 0);

                            inputBuffer.clear();//清空了原有数据
                        } else {
                            //0：有数据填充；2：视频数据清空，结束解码工作
                            mVideoCodec.queueInputBuffer(inputBufferId, 0, 0,
                                    System.currentTimeMillis(),
                                    0);
                        }
                    }
                } catch (Exception e) {
                    WXCastLog.e(e, "H264SourceDecoder读取内存或者释放内存 出错！");
                    try {
                        // Returns the buffer empty so the codec is not left without it; a failure
                        // here is ignored.
                        codec.queueInputBuffer(inputBufferId, 0, 0,
                                System.currentTimeMillis(), 0);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int outputBufferId,
                    MediaCodec.BufferInfo info) {
                // After teardown mVideoCodec is null, so late output callbacks are dropped.
                if (mVideoCodec == null) {
                    return;
                }

                if (bStop) {
                    DecoderLog.d(TAG, "onOutputBufferAvailable end release");
                    releaseMediaCodec();
                    return;
                }

                try {
                    ByteBuffer buffer = codec.getOutputBuffer(outputBufferId);
                    // A zero value means the color format has not been read yet. It is read once
                    // from the first output buffer and never reset, even by a later prepare.
                    if (colorFormat == 0) {
                        colorFormat = codec.getOutputFormat(outputBufferId)
                                .getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        WXCastLog.d(TAG, "colorFormat :" + colorFormat);
                    }

                    if (buffer != null) {
                        dataLength = buffer.remaining();
                        // get(byte[]) copies exactly outData.length bytes. If the buffer holds
                        // fewer, it throws BufferUnderflowException and the catch releases the
                        // decoder. Any extra bytes are left unread. At 1280x720 this copies
                        // 1,382,400 bytes.
                        buffer.get(outData);

                        // Semi-planar output is NV12 order and only needs its chroma pairs
                        // swapped. Planar output is I420 and its separate U and V planes are
                        // interleaved.
                        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            NV12toNV21(outData, nv21, mWidth, mHeight);
                        } else if (colorFormat
                                == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                            YV21toNV21(outData, nv21, mWidth, mHeight);
                        }
                        // size counts output frames so that only the first nine are logged;
                        // release resets it.
                        if (++size < 10) {
                            WXCastLog.d(TAG, "SourceData size :" + nv21.length);
                        }
                        // The data is already copied into nv21, so the buffer can go back before
                        // the callback runs. false means nothing is rendered, since no surface
                        // exists.
                        mVideoCodec.releaseOutputBuffer(outputBufferId, false);

                        if (sourceDataCallback != null) {
                            sourceDataCallback.onSourceData(nv21);
                        }
                    }
                } catch (Exception e) {
                    DecoderLog.e(e, "H264SourceDecoderonOutputBufferAvailable error！");
                    // Any failure while handling output tears the whole decoder down.
                    release();
                }
            }

            @Override
            public void onError(MediaCodec codec,
                    MediaCodec.CodecException e) {
                DecoderLog.d(TAG, "onError:" + e.getLocalizedMessage());
                if (sourceDataCallback != null) {
                    sourceDataCallback.onError();
                }
                // The callback is notified first, then the decoder is torn down.
                release();
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec,
                    MediaFormat format) {
                //改变格式的时候
                outputFormatChanged(format.getInteger(MediaFormat.KEY_WIDTH),
                        format.getInteger(MediaFormat.KEY_HEIGHT));
            }
        });
        mVideoCodec.configure(mediaFormat, null, null, 0);
        mVideoCodec.start();
        } finally {
            mCodecLock.unlock();
        }
        DecoderLog.d(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    int colorFormat;

    /**
     * YUV_420_888 转 NV21
     */
    private byte[] YUV_420_888toNV21(Image image) {
        // Packs an Image's planes into the shared nv21 array, which must already hold
        // width*height*3/2 bytes: Y rows first, then VU pairs.
        int width = image.getWidth();
        int height = image.getHeight();
        int ySize = width * height;

        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer(); // Y
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer(); // U
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer(); // V

        int rowStride = image.getPlanes()[0].getRowStride();

        int pos = 0;

        if (rowStride == width) { // likely
            yBuffer.get(nv21, 0, ySize);
            pos += ySize;
        } else {
            // Starts one stride before 0 so the first increment lands on row 0. With rowStride
            // 1024 and width 1000, rows are read from 0, 1024, 2048 and so on, 1000 bytes each.
            int yBufferPos = -rowStride; // not an actual position
            for (; pos < ySize; pos += width) {
                yBufferPos += rowStride;
                yBuffer.position(yBufferPos);
                yBuffer.get(nv21, pos, width);
            }
        }
        rowStride = image.getPlanes()[2].getRowStride();
        int pixelStride = image.getPlanes()[2].getPixelStride();

        // Flips vBuffer[1] and checks whether uBuffer[0] changes with it. If it does, the planes
        // share memory in NV21 order and one bulk copy is enough.
        if (pixelStride == 2 && rowStride == width && uBuffer.get(0) == vBuffer.get(1)) {
            // maybe V an U planes overlap as per NV21, which means vBuffer[1] is alias of uBuffer[0]
            byte savePixel = vBuffer.get(1);
            byte changedPixel = (byte) ~savePixel;
            try {
                vBuffer.put(1, changedPixel);
                if (uBuffer.get(0) == changedPixel) {
                    vBuffer.put(1, savePixel);
                    vBuffer.position(0);
                    uBuffer.position(0);
                    // V and U are interleaved already, copy the first V byte and then the whole U plane
                    vBuffer.get(nv21, ySize, 1);
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining());
                    return nv21; // done
                }
                // Restores the probed byte when the aliasing test fails; a read-only buffer was
                // never changed.
                vBuffer.put(1, savePixel);
            } catch (ReadOnlyBufferException ex) {
                // unfortunately, we cannot check if vBuffer and uBuffer overlap
            }
        }

        // unoptimized case - copy U and V bytes 1-by-1
        // U and V are swapped
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // Both chroma planes are addressed with the V plane's strides. For example,
                // pixelStride 2 and rowStride 1000 at row 1, col 3 give 6 + 1000 = 1006.
                int vuPos = col * pixelStride + row * rowStride;
                nv21[pos++] = vBuffer.get(vuPos);
                nv21[pos++] = uBuffer.get(vuPos);
            }
        }

        return nv21;
    }

    /**
     * Interleaves planar I420 chroma into VU pairs. For width 4 and height 2: size 8, quarter 2, U
     * at 8-9, V at 10-11. The result is dst[8]=V0, dst[9]=U0, dst[10]=V1, dst[11]=U1.
     */
    private void YV21toNV21(byte[] src, byte[] dst, int width, int height) {
        int size = width * height;
        int quarter = (width * height) / 4;
        int vPos = size + quarter;
        int uPos = size;
        int i = 0;

        System.arraycopy(src, 0, dst, 0, size);
        while (i < quarter * 2) {
            dst[size + i] = src[vPos + i / 2];
            dst[size + i + 1] = src[uPos + i / 2];
            i += 2;
        }
    }

    /**
     * True when a 4-byte 00 00 00 01 or 3-byte 00 00 01 start code begins at pos. An array too
     * short for the bytes compared, such as {0,0,0}, throws ArrayIndexOutOfBoundsException.
     */
    static boolean checkHead(byte[] data, int pos) {
        return data[pos] == 0 && data[pos + 1] == 0 && data[pos + 2] == 0 && data[pos + 3] == 1
                || data[pos] == 0 && data[pos + 1] == 0 && data[pos + 2] == 1;
    }

    /**
     * Uses the crop rectangle's size, not the full image size, for the conversion.
     */
    private byte[] getDataFromImage(Image image) {
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();

        return yuv420ToNV21(planes[0].getBuffer(), planes[1].getBuffer(), planes[2].getBuffer(),
                width, height);
    }

    private static boolean isImageFormatSupported(Image image) {
        int format = image.getFormat();
        switch (format) {
            case ImageFormat.YUV_420_888:
            case ImageFormat.NV21:
            case ImageFormat.YV12:
                return true;
        }
        return false;
    }

    /**
     * Unlike the other converters, returns a newly allocated array. It takes the i-th byte of each
     * chroma buffer, so pixel and row strides are not applied.
     */
    private byte[] yuv420ToNV21(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer,
            int width, int height) {
        yBuffer.remaining();
        int uSize = uBuffer.remaining();
        int vSize = vBuffer.remaining();
        int cropWidth = width;
        int cropHeight = height;

        byte[] nv21 = new byte[cropWidth * cropHeight / 2 + cropWidth * cropHeight];

        byte[] u = new byte[uSize];
        byte[] v = new byte[vSize];

        yBuffer.get(nv21, 0, width * height);
        uBuffer.get(u, 0, u.length);
        vBuffer.get(v, 0, v.length);
        // I to NV
        int offset = 0;
        // One VU pair per quarter of the pixels. For width 4 and height 2, the pairs go at offsets
        // 8 and 10.
        for (int i = 0; i < width * height / 4; i++) {
            offset = i * 2 + width * height;
            nv21[offset] = v[i];
            nv21[offset + 1] = u[i];
        }

        return nv21;
    }

    public SourceDataCallback getSourceDataCallback() {
        return sourceDataCallback;
    }

    /**
     * Called from onOutputFormatChanged. Replaces both frame arrays with new ones of width*height
     * + (width*height)/4*2 bytes, which is 1,382,400 at 1280x720, and records the size for resume.
     */
    public void outputFormatChanged(int outputWidth, int outputHeight) {
        this.mWidth = outputWidth;
        this.mHeight = outputHeight;
        DecoderLog.d(TAG, "onOutputFormatChanged format: mWidth" + mWidth + " mHeight: " + mHeight);
        nv21 = new byte[mWidth * mHeight + (mWidth * mHeight) / 4 * 2];
        outData = new byte[mWidth * mHeight + (mWidth * mHeight) / 4 * 2];
        mDataWidth = mWidth;
        mDataHeight = mHeight;
    }
    
    /**
     * Sets the flag before release so callbacks already running see the stop. If no codec exists,
     * only the flag changes.
     */
    public void pause() {
        if (bStop) {
            return;
        }
        bStop = true;
        release();
    }

    /**
     * Resets sizes, buffers and the input counter, drops queued frames, tears down any earlier
     * codec and builds a new one. Returns false if building fails; sourceFormat is only stored.
     */
    public boolean prepare(int mWidth, int mHeight, int sourceFormat) {

        this.sourceFormat = sourceFormat;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        nv21 = new byte[mWidth * mHeight + (mWidth * mHeight) / 4 * 2];
        outData = new byte[mWidth * mHeight + (mWidth * mHeight) / 4 * 2];
        mDataWidth = mWidth;
        mDataHeight = mHeight;
        inputCounter = 0;

        dataList.clear();

        try {

            releaseMediaCodec();
            prepareDecoderNormal();
            WXCastLog.d(TAG, "编码器初始化成功" + mHeight + "  " + mWidth);

        } catch (Exception e) {
            e.printStackTrace();
            WXCastLog.e(TAG, "config error");
            return false;
        }
        return true;
    }

    /**
     * Limits the length log to the first ten frames offered.
     */
    int count = 0;

    /**
     * Queues a frame only if it starts with a start code, a codec exists and no stop is pending.
     * It returns whether the frame was queued. The queue keeps the caller's array, so it must not
     * be reused. While stopped, every call empties the queue.
     */
    public boolean putDataToList(byte[] data) {
        if (bStop) {
            dataList.clear();
            return false;
        }

        if (count < 10) {
            DecoderLog.d(TAG, "putDataToList length:" + data.length);
            count++;
        }
        boolean ret = false;
        if(checkHead(data, 0)){
            if (mVideoCodec != null && !bStop) {
                // At 100 or more queued frames, one GOP is dropped first, so the queue usually
                // stays near that size.
                if (dataList.size() >= 100) {
                    WXCastLog.d(TAG, "dataList size " + dataList.size() + "removeFrame ");
                    removeFrame();
                }
                dataList.add(data);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 删除一个GOP
     */
    private void removeFrame() {
        iFrameCount = 0;
        Iterator iterator = dataList.iterator();
        while (iterator.hasNext()) {
            byte[] item = (byte[]) iterator.next();
            if (CheckIFrame.isIFrame(item)) {
                iFrameCount++;
            }
            if (iFrameCount == 1) {
                iterator.remove();
            }
            if (iFrameCount == 2) {
                break;
            }
        }
    }

    /**
     * Stop and release are tried separately, so a failing stop still leads to release. The field
     * is nulled either way.
     */
    private void releaseMediaCodec() {
        mCodecLock.lock();
        if (mVideoCodec != null) {
            DecoderLog.d(TAG, "releaseMediaCodec mVideoCodec not null!");
            try {
                mVideoCodec.stop();
                DecoderLog.d(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                DecoderLog.e(e, "releaseMediaCodec stop error:");
            }

            try {
                mVideoCodec.release();
                DecoderLog.d(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                DecoderLog.e(e, "releaseMediaCodec release error:");
            }

            mVideoCodec = null;
        }
        mCodecLock.unlock();
    }

    /**
     * Does nothing when no codec exists. Otherwise it also shuts down the executor registered as
     * "syncDecode", empties the queue and drops both frame arrays, so prepare must run again
     * before output resumes.
     */
    public synchronized void release() {
        WXCastLog.d(TAG, "release");
        if (mVideoCodec == null) {
            return;
        }
        releaseMediaCodec();
        bStop = true;
        size = 0;

        ExecutorRegistry.getExecutor("syncDecode").shutdown();

        dataList.clear();
        outData = null;
        nv21 = null;
    }

    /**
     * Acts only after a stop, rebuilding the decoder at the last known frame size through prepare.
     */
    public void resume(Surface surface) {
        if (!bStop) return;
        DecoderLog.d(TAG,"resume");

        bStop = false;
        prepare(mDataWidth, mDataHeight, sourceFormat);
    }

    /**
     * Like release, but it keeps the queue, the frame arrays and the frame counter.
     */
    public void rightNowRelease() {
        WXCastLog.d(TAG, "release");
        if (mVideoCodec == null) {
            return;
        }
        releaseMediaCodec();
        bStop = true;

        ExecutorRegistry.getExecutor("syncDecode").shutdown();
    }

    /**
     * A polling decode loop using the older buffer arrays. When the queue is empty it queues an
     * end-of-stream buffer, and each output buffer is released with rendering on. An exception
     * sets bStop to false and the loop continues.
     */
    private void syncDecode() {
        if (mVideoCodec == null) {
            return;
        }
        ByteBuffer[] inputBuffers = mVideoCodec.getInputBuffers();
        mVideoCodec.getOutputBuffers();
        while (!bStop) {
            if (mVideoCodec ==null) {

                return;
            }
            try {
                inputCounter++;
                int inputIndex = mVideoCodec.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    synchronized (dataList) {
                        if (dataList.size() > 0) {
                            byte[] data = dataList.poll();
                            ByteBuffer inputBuffer = inputBuffers[inputIndex];
                            inputBuffer.clear();//先清空
                            inputBuffer.put(data);
                            mVideoCodec.queueInputBuffer(inputIndex, 0, data.length, 0, 0);

                            inputBuffer.clear();//清空了原有数据
                        } else {
                            //0：有数据填充；2：视频数据清空，结束解码工作
                            mVideoCodec.queueInputBuffer(inputIndex, 0, 0,
                                    System.currentTimeMillis(),
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(bufferInfo, 0);
                if (outputBufferIndex >= 0) {
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, true);
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    DecoderLog.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    DecoderLog.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED format:" + mVideoCodec.getOutputFormat());
                }
            } catch (Exception e) {
                DecoderLog.d(TAG, e.toString());
                bStop = false;
                continue;
            }


        }
        DecoderLog.d(TAG, "syncDecode end release");
        bStop = false;

    }

    /**
     * A null callback is allowed; output is then decoded but not delivered.
     */
    public void setSourceDataCallback(SourceDataCallback sourceDataCallback) {
        this.sourceDataCallback = sourceDataCallback;
    }

}
