/*
 * Wraps an Android MediaCodec H.264 decoder in asynchronous mode and renders its output straight
 * to a Surface. prepare builds the codec at the given size, or at 100x100 if that fails.
 * putDataToList queues Annex B frames into dataList, and the codec's input callback hands over one
 * queued frame per input buffer. release raises the volatile bEnd flag and waits for a callback
 * thread to tear the codec down. pause and resume rebuild the codec and replay the first buffer
 * ever received.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AirplayDecoderBack {
   private static final String TAG = "AirplayDecoder";
    private static final String MIME_TYPE = "video/avc";
    Surface mSurface;
    private MediaCodec mVideoCodec;
    /**
     * Set by pause and cleared by prepare and resume; while true, putDataToList rejects frames and
     * resume knows a rebuild is due.
     */
    boolean bStop = false;
    int mDataWidth;
    int mDataHeight;
    int frameIndex = 0;
    /**
     * Shared between the thread feeding frames and the codec callback thread, so every access
     * locks on the list itself.
     */
    List<byte[]> dataList = new ArrayList<>();
    /**
     * The first buffer ever passed to putDataToList, stored before any check, so a rejected buffer
     * is kept too; it is never cleared and is replayed on resume.
     */
    byte[] mHeadData;
    AirplayDecoderCallback mAirplayCallBack;

    public AirplayDecoderBack(Surface surface) {
        mSurface = surface;
    }

    /**
     * Checks for an H.264 Annex B start code at offset, either 00 00 01 or 00 00 00 01.
     * Arrays that are too short throw instead of returning false.
     */
    static boolean checkHead(byte[] data, int offset) {
        if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 0x01) {
            return true;
        }

        return data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0x01;
    }

    /**
     * The surface is passed to configure, so output buffers released with render set to true go
     * straight to it. The callback must be set before configure for asynchronous mode.
     */
    private void prepareDecoderNormal(int dataWidth, int dataHeight) throws IOException {
        bStop = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, dataWidth, dataHeight);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.info(TAG, "prepareDecoderNormal mediaFormat:" + format);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(format, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.info(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    /**
     * Same as the normal path but with a fixed 100x100 format. The real size comes from the stream
     * and reaches the caller through onOutputFormatChanged.
     */
    private void prepareDecoderOther() throws IOException {
        bStop = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, 100, 100);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.info(TAG, "prepareDecoderOther mediaFormat:" + format);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(format, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.info(TAG, "prepareDecoderOther outputBufferIndex prepareDecoderOther");
    }

    /**
     * stop and release are tried separately so that a failing stop still lets release run. Nulling
     * the field afterwards makes later calls no-ops.
     */
    private void releaseMediaCodec() {
        if (mVideoCodec != null) {
            DecoderLog.info(TAG, "releaseMediaCodec mVideoCodec not null!");
            try {
                mVideoCodec.stop();
                DecoderLog.info(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                DecoderLog.error(e, "releaseMediaCodec stop error:");
            }
            try {
                mVideoCodec.release();
                DecoderLog.info(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                DecoderLog.error(e, "releaseMediaCodec release error:");
            }
            mVideoCodec = null;
        }
    }

    /**
     * A second pause while stopped returns at once. Otherwise it blocks in release for up to about
     * a second.
     */
    public void pause() {
        if (bStop)
            return;
        bStop = true;
        release();
    }

    /**
     * Resets the frame counter and queue, then tries the requested size. The stored size changes
     * only when that attempt succeeds, so resume reuses the last size that worked. It returns
     * false only when both attempts throw.
     */
    public boolean prepare(int dataWidth, int dataHeight) {
        frameIndex = 0;
        dataList.clear();
        try {
            releaseMediaCodec();
            prepareDecoderNormal(dataWidth, dataHeight);
            mDataWidth = dataWidth;
            mDataHeight = dataHeight;
            return true;
        } catch (Exception e) {
            DecoderLog.error(e, "AirplayDecoder编码器初始化异常 w:" + dataWidth + "h:" + dataHeight);
            e.printStackTrace();
        }

        try {
            releaseMediaCodec();
            prepareDecoderOther();
            return true;
        } catch (Exception e) {
            DecoderLog.error(e, "AirplayDecoder编码器初始化异常 0,0");
        }
        return false;
    }

    /**
     * Every handler but onOutputFormatChanged checks bEnd, so whichever callback fires first after
     * release sets it frees the codec on the codec's thread and clears the flag.
     */
    MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            DecoderLog.info(TAG, "onError:" + e.getLocalizedMessage());
            if (bEnd) {
                DecoderLog.info(TAG, "onOutputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
            }
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if (bEnd) {
                DecoderLog.info(TAG, "onInputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
                return;
            }
            // Counts every input buffer, including empty ones, and sets the presentation time in
            // microseconds; for example, the third buffer gets 3 * 1000 = 3000.
            frameIndex++;
            int inputBufferIndex = index;
            if (inputBufferIndex >= 0) {
                try {
                    synchronized (dataList) {
                        // Sends only the oldest frame and removes it from the list after queueing.
                        // An empty list makes the codec receive a zero-length buffer.
                        if (dataList.size() > 0) {
                            byte[] data = dataList.get(0);
                            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                            inputBuffer.clear();

                            inputBuffer.put(data);
                            // 加入到输入流里面
                            codec.queueInputBuffer(
                                    inputBufferIndex,
                                    0,
                                    data.length,
                                    frameIndex * 1000,
                                    0
                            );
                            inputBuffer.clear();
                            dataList.remove(0);
                        } else {
                            codec.queueInputBuffer(
                                    inputBufferIndex,
                                    0,
                                    0,
                                    frameIndex * 1000,
                                    0);
                        }
                    }
                } catch (Exception e) {
                    DecoderLog.error(e, TAG + "读取内存或者释放内存 出错！");
                }
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
            // Passing true renders the decoded frame to the configured surface and returns the
            // buffer to the codec.
            codec.releaseOutputBuffer(index, true);
            if (bEnd) {
                    DecoderLog.info(TAG, "onOutputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
                return;
            }
            } catch (Exception e) {
            DecoderLog.error(e, "AirplayDecoder" + "onOutputBufferAvailable error！");
            }

        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            DecoderLog.info(TAG, "onOutputFormatChanged format:" + format);
            if (mAirplayCallBack != null) {
                // Reports the decoded width and height, which may differ from the values passed to
                // prepare.
                mAirplayCallBack.resetFormat(format.getInteger(MediaFormat.KEY_WIDTH),
                        format.getInteger(MediaFormat.KEY_HEIGHT));
            }
        }
    };

    /**
     * Returns false when the buffer has no start code, no codec exists, or the decoder is paused.
     * On the first call mHeadData is set and the queue is cleared before adding. If that first
     * buffer is rejected, later calls do not clear the queue.
     */
    public boolean putDataToList(byte[] data) {
        boolean bIdr = false;
        if (mHeadData == null) {
            mHeadData = data;
            bIdr = true;
        }
        if (!checkHead(data, 0) || mVideoCodec == null || bStop) {
            return false;
        }

        synchronized (dataList) {
            if (bIdr) {
                dataList.clear();
            }
            dataList.add(data);
        }

        return true;
    }

    /**
     * Volatile because release sets and polls it on the caller's thread while codec callbacks
     * clear it on their own thread.
     */
    volatile boolean bEnd = false;

    /**
     * Blocks the caller in 10 ms steps until a codec callback sees bEnd and does the release; if none
     * has within a second, the codec is released here. With no codec it returns at once.
     */
    public synchronized void release() {
        DecoderLog.info(TAG, "release");
        if (mVideoCodec == null) {
            return;
        }
        bEnd = true;
        for (int i = 0; bEnd && i < 100; i++) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bEnd) {
            releaseMediaCodec();
            bEnd = false;
        }
        DecoderLog.info(TAG, "release over");
    }

    /**
     * Does nothing unless paused. After the rebuild the queue holds only mHeadData, so decoding
     * restarts from the first buffer received.
     */
    public void resume(Surface surface) {
        if (bStop) {
            mSurface = surface;
            DecoderLog.info(TAG, "resume");
            bStop = false;
            prepare(mDataWidth, mDataHeight);
            if (mHeadData != null) {
                synchronized (dataList) {
                    dataList.clear();
                    dataList.add(mHeadData);
                }
            }
        }
    }

    //立即释放
    public void rightNowRelease() {
        // Frees the codec on the calling thread without the bEnd handshake or waiting.
        releaseMediaCodec();
    }

    public void setCallback(AirplayDecoderCallback callback) {
        mAirplayCallBack = callback;
    }
}
