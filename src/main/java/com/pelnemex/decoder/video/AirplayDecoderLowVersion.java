/*
 * Feeds H.264 buffers to an Android MediaCodec decoder that renders straight onto a Surface.
 * prepare configures and starts the codec, then launches a background thread running startDecoder.
 * putDataToList queues incoming buffers into dataList for that thread to consume. The decode loop
 * runs until bEnd is set; release sets it and waits until the thread has released the codec and
 * cleared it again, so bEnd is the handshake between caller and decode thread. pause and resume
 * rebuild the codec, and resume requeues the first buffer ever received as the stream header.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取安卓H264解码库视频数据
 */
public class AirplayDecoderLowVersion {
    private static final String TAG = "AirplayDLowVersion";
    Surface mSurface;
    AirplayDecoderCallback mAirplayCallBack;
    /**
     * Holds the first buffer ever passed to putDataToList; resume requeues it.
     */
    byte[] mHeadData;
    /**
     * Set by pause and cleared by resume and the prepare helpers; while it is true, putDataToList
     * rejects data.
     */
    boolean bStop = false;
    int mDataWidth;
    int mDataHeight;
    /**
     * Counts every input buffer the decode loop dequeues, including empty ones, and drives
     * presentation times; prepare resets it to zero.
     */
    int frameCount = 0;
    /**
     * Pending encoded buffers, oldest first; putDataToList, resume and the decode loop synchronize
     * on the list itself because they run on different threads.
     */
    List<byte[]> dataList = new ArrayList<>();
    /**
     * Volatile because release sets it on the caller's thread while the decode loop polls it; the
     * loop's finally block clears it to signal that the codec is gone.
     */
    volatile boolean bEnd = false;

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
    private MediaCodec mVideoCodec;

    public AirplayDecoderLowVersion(Surface surface) {
        mSurface = surface;
    }

    /**
     * 判断数据是否以 H264 起始码开头
     */
    static boolean checkHead(byte[] buffer, int startIndex) {
        // Accepts a four-byte 00 00 00 01 or a three-byte 00 00 01 start code at startIndex; the
        // buffer needs three bytes from there, and four when the first three are zero, or indexing
        // throws.
        if (buffer[startIndex] == 0 && buffer[startIndex + 1] == 0
                && buffer[startIndex + 2] == 0 && buffer[startIndex + 3] == 1) {
            return true;
        } else if (buffer[startIndex] == 0 && buffer[startIndex + 1] == 0
                && buffer[startIndex + 2] == 1)
            return true;
        else {
            return false;
        }
    }

    private void prepareDecoderNormal(int w, int h) throws IOException {
        bStop = false;
        // The format is built at a fixed 100×100; actual dimensions arrive later through the
        // output-format change handled in startDecoder.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 100, 100);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.debug(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);

        // Passing the Surface makes the codec render to it, so startDecoder releases output
        // buffers with render set to true instead of reading them.
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();

        DecoderLog.debug(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    private void prepareDecoderOther() throws IOException {
        bStop = false;
        // Fallback used by prepare when the 100×100 setup throws; identical except for the 0×0
        // format.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 0, 0);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.debug(TAG, "prepareDecoderOther mediaFormat:" + mediaFormat);

        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();

        DecoderLog.debug(TAG, "prepareDecoderOther outputBufferIndex prepareDecoderOther");
    }

    private void releaseMediaCodec() {
        // stop and release are tried separately so a failing stop still lets release run, and the
        // field is nulled either way.
        if (mVideoCodec != null) {
            DecoderLog.debug(TAG, "releaseMediaCodec mVideoCodec not null!");
            try {
                mVideoCodec.stop();
                DecoderLog.debug(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                DecoderLog.error(e, "releaseMediaCodec stop error:");
            }
            try {
                mVideoCodec.release();
                DecoderLog.debug(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                DecoderLog.error(e, "releaseMediaCodec release error:");
            }
            mVideoCodec = null;
        }
    }

    /**
     * 视频解码线程函数
     */
    private void startDecoder() {
        try {
            while (!bEnd) {
                // A timeout of -1 blocks until an input buffer frees, so bEnd is only rechecked
                // once per input slot.
                int inputBufferIndex = mVideoCodec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    frameCount++;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (dataList) {
                        Log.d(TAG, "dataList.size():" + dataList.size());
                        if (dataList.size() > 0) {
                            byte[] data = dataList.get(0);
                            ByteBuffer inputBuffer = mVideoCodec.getInputBuffer(inputBufferIndex);
                            inputBuffer.clear();
                            inputBuffer.put(data);
                            // Presentation time in microseconds is frameCount × 100,000, so each
                            // frame is 0.1 s apart (frame 3 → 300000 µs). This is long arithmetic
                            // so it stays positive.
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, data.length, frameCount * 100L * 1000, 0);
                            inputBuffer.clear();
                            dataList.remove(0);
                        } else {
                            // With nothing queued, the dequeued slot is handed back empty and
                            // flagged as codec config, still advancing the timestamp.
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, 0, frameCount * 100L * 1000, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        }
                    }
                }

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Timeout 0 polls without waiting; other negative results fall through to the next
                // input round.
                int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(info, 0);
                Log.d(TAG, "outputBufferIndex:" + outputBufferIndex);
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mVideoCodec != null) {
                    DecoderLog.debug(TAG, "change format:" + mVideoCodec.getOutputFormat());
                    if (mAirplayCallBack != null)
                        mAirplayCallBack.resetFormat(mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_WIDTH), mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_HEIGHT));
                }
                // Drains every ready output buffer, rendering each one, and repeats the format
                // check because a change can arrive between frames.
                while (outputBufferIndex >= 0) {
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mVideoCodec.dequeueOutputBuffer(info, 0);
                    Log.d(TAG, "outputBufferIndex:" + outputBufferIndex);
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mVideoCodec != null) {
                        DecoderLog.debug(TAG, "change format:" + mVideoCodec.getOutputFormat());
                        if (mAirplayCallBack != null)
                            mAirplayCallBack.resetFormat(mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_WIDTH), mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_HEIGHT));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releasing here on the decode thread and then clearing bEnd ends the wait in release;
            // an exception in the loop also lands here.
            releaseMediaCodec();
            bEnd = false;
        }
    }

    /**
     * 停止播放
     */
    public void pause() {
        // Repeated calls do nothing until resume clears bStop.
        if (bStop) return;
        bStop = true;
        release();
    }


    /**
     * 解码器初始化，解码在新线程中进行
     *
     * @param w 视频宽
     * @param h 高
     * @return 是否初始化成功
     */
    public boolean prepare(int w, int h) {
        boolean result = true;
        // A fresh stream restarts timestamps at frame 1 and drops stale buffers.
        frameCount = 0;
        dataList.clear();
        try {
            prepareDecoderNormal(w, h);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startDecoder();
                }
            }).start();
        } catch (Exception e) {
            // The half-built codec is released before retrying with the 0×0 format; result is
            // false only if both attempts throw.
            DecoderLog.error(e, TAG + "编码器初始化异常 w:" + w + "h:" + h);
            e.printStackTrace();
            releaseMediaCodec();
            try {
                prepareDecoderOther();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startDecoder();
                    }
                }).start();
            } catch (Exception e1) {
                DecoderLog.error(e1, TAG + "编码器初始化异常 0,0");
                result = false;
            }
        }
        return result;
    }

    /**
     * 写数据
     *
     * @param data 原始编码数据
     * @return 是否写入成功
     */
    public boolean putDataToList(final byte[] data) {
        boolean isSPSFrame = false;
        // The first buffer ever passed in becomes the stored header and empties the queue, even if
        // the checks below then reject it.
        if (mHeadData == null) {
            mHeadData = data;
            isSPSFrame = true;
        }
        if (!checkHead(data, 0) || mVideoCodec == null || bStop)
            return false;
        synchronized (dataList) {
            if (isSPSFrame)
                dataList.clear();
            // The array itself is queued, so the caller must not change it afterwards.
            dataList.add(data);
        }


        return true;
    }

    /**
     * 设置结束标志，并等待解码线程释放解码器
     */
    public void release() {
        DecoderLog.debug(TAG, "release");
        // With no codec there is no decode thread to wait for.
        if (mVideoCodec == null) return;
        bEnd = true;
        // Polls every 10 ms until startDecoder's finally clears bEnd; a call from the decode
        // thread itself would never return.
        while (bEnd) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复时需要重新初始化解码器
     */
    public void resume() {
        if (!bStop) return;
        DecoderLog.debug(TAG, "resume");
        bStop = false;
        // prepare creates a new codec and thread; the stored header is then queued alone, so
        // decoding restarts from it.
        prepare(mDataWidth, mDataHeight);
        if (mHeadData != null) {
            synchronized (dataList) {
                dataList.clear();
                dataList.add(mHeadData);
            }
        }
    }

    /**
     * 立即释放解码器
     */
    public void rightNowRelease() {
        // Releases the codec on the caller's thread without setting bEnd or waiting for the decode
        // loop.
        releaseMediaCodec();
    }

    public void setCallback(AirplayDecoderCallback cb) {
        mAirplayCallBack = cb;
    }

}
