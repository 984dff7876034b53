/*
 * Feeds encoded video units into an Android MediaCodec decoder that draws onto the Surface given
 * at construction. Callers queue units with putDataToList into dataList, and prepare builds the
 * codec in callback mode. From then on onInputBufferAvailable parks free input indices in
 * availableInputBuffers, and processInput pairs them with queued units from either the producer
 * thread or the codec thread. syncDecode is a polling loop over the same queue. release sets
 * bStop, which turns later calls into no-ops, and reset rebuilds the codec and seeds the queue
 * with the stored header and I-frame units.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.pelnemex.decoder.ExecutorRegistry;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AirplayDecoder {
    private static final String TAG = "AirplayDecoder";
    /**
     * Static, so every call to prepareDecoderNormal rewrites it for all instances.
     */
    private static String MIME_TYPE = "video/avc";
    AirplayDecoderCallback mAirplayCallBack;
    int mDataWidth;
    int mDataHeight;
    Surface mSurface;
    /**
     * Header and I-frame units kept through the setters; reset queues them first so a rebuilt
     * decoder starts from them.
     */
    byte[] mHeadData;
    byte[] mIFrameData;
    private MediaCodec mVideoCodec;
    /**
     * Only ever set to true, on the first released output buffer; the checkRender watchdog reads
     * it.
     */
    private boolean isRender;
    private boolean useH265;
    /**
     * Held while the codec is created and while it is stopped, so those two steps cannot overlap.
     */
    private Lock mCodecLock = new ReentrantLock();
    /**
     * Passed to releaseOutputBuffer; when false, decoded frames are discarded instead of drawn,
     * which is how pause works.
     */
    private boolean render = true;
    private String ip = "";
    ByteBuffer inputBuffer;
    /**
     * Input buffer indices the codec has handed back that are still waiting for data; drained only
     * by processInput.
     */
    private final ConcurrentLinkedQueue<Integer> availableInputBuffers =
            new ConcurrentLinkedQueue<>();
    /**
     * Set by release; the codec callbacks, putDataToList, reset, pause and resume all check it.
     */
    boolean bStop = false;
    int inputCount = 0;
    private RenderInfoCallback renderInfoCallback;
    private int receiveFrameRate;
    private long receiveBiteRate;
    private long time;
    private int renderFrameCount;
    /**
     * Pending units in arrival order; its monitor also serializes input submission, syncDecode's
     * input step and release.
     */
    private final ConcurrentLinkedQueue<byte[]> dataList = new ConcurrentLinkedQueue<>();


    public AirplayDecoder(Surface surface) {
        mSurface = surface;
    }

    /**
     * True when the bytes at startHead are 00 00 01, or are 00 00 00 followed by 01. At
     * least four bytes from startHead must exist.
     */
    static boolean checkHead(byte[] bytes, int startHead) {
        if ((bytes[startHead] == 0x0) && (bytes[startHead + 1] == 0x0) && (bytes[startHead + 2] == 0x0)
                && (bytes[startHead + 3] == 0x1)) {
            return true;
        }
        if ((bytes[startHead] == 0x0) && (bytes[startHead + 1] == 0x0) && (bytes[startHead + 2] == 0x1)) {
            return true;
        }
        return false;
    }

    /**
     * Starts a one-shot thread that sleeps 4 s, then reports onRenderError and releases the
     * decoder if no frame has been released by then. Because isRender is never cleared, a decoder
     * that rendered once passes every later check.
     */
    private void checkRender() {
        /** 检查渲染状态 4000毫秒内如果还没有渲染出，则判断为失败 **/
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4 * 1000);
                    if (!isRender) {
                        AirplayDecoderCallback airplayCallBack = mAirplayCallBack;
                        if (airplayCallBack != null) {
                            airplayCallBack.onRenderError();
                        }
                        release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Chooses hevc or avc from useH265, creates a decoder of that type and installs the callbacks.
     * It then configures the decoder with the surface and no crypto, using flags 0 so it decodes,
     * and starts it.
     */
    private void prepareDecoderNormal(int width, int height, Surface surface) throws Exception {
        mCodecLock.lock();
        try {
        String mimeType;
        if (useH265) {
            mimeType = "video/hevc";
        } else {
            mimeType = "video/avc";
        }
        MIME_TYPE = mimeType;
        WXCastLog.d(TAG, "prepareDecoderNormal width:" + width + " height:" + height + " MIME_TYPE:" + mimeType);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        mVideoCodec = MediaCodec.createDecoderByType(mimeType);
        WXCastLog.d(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
        WXCastLog.d(TAG, "above api 21, callback");
        // Setting the callback before configure puts the codec in asynchronous mode, so input and
        // output arrive through the methods below.
        mVideoCodec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                WXCastLog.d(TAG, "onError:" + e.getLocalizedMessage() + " ip:" + ip);
                release();
            }

            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                // A stopped decoder is torn down from the codec thread. Repeat calls do nothing
                // once mVideoCodec is null.
                if (bStop) {
                    DecoderLog.debug(TAG, "onInputBufferAvailable end release");
                    release();
                    return;
                }
                inputCount++;

                if (mVideoCodec == null) {
                    return;
                }
                // The index is stored before processInput runs, so a buffer that arrives while the
                // queue is empty is used by the next putDataToList call.
                if (index >= 0) {
                    availableInputBuffers.offer(index);
                }

                processInput();
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                if (bStop) {
                    DecoderLog.debug(TAG, "onOutputBufferAvailable end release");
                    release();
                    return;
                }
                if (mVideoCodec == null) {
                    return;
                }
                try {
                    // The frame goes to the surface only while render is true. In both cases the
                    // buffer returns to the codec.
                    mVideoCodec.releaseOutputBuffer(index, render);
                    renderFrameCount++;
                    isRender = true;
                } catch (Exception e) {
                    WXCastLog.d(TAG, "AirplayDecoderonOutputBufferAvailable error！ip:" + ip);
                }

            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                DecoderLog.debug(TAG, "onOutputFormatChanged format:" + format);
                if (mAirplayCallBack != null) {
                    // Reports the size the decoder actually produces, which may differ from the
                    // one passed to prepare.
                    mAirplayCallBack.resetFormat(format.getInteger(MediaFormat.KEY_WIDTH),
                            format.getInteger(MediaFormat.KEY_HEIGHT));
                }
            }
        });
        mVideoCodec.configure(mediaFormat, surface, null, 0);
        mVideoCodec.start();
        } finally {
            mCodecLock.unlock();
        }
        WXCastLog.d(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal ip:" + ip);
    }


    /**
     * Under the dataList monitor, pairs free input indices with queued units in FIFO order until
     * either queue or the codec runs out. Each unit goes to the codec as a whole buffer, stamped
     * with the wall-clock time in milliseconds.
     */
    private void processInput() {
        synchronized (dataList) {
            while (mVideoCodec != null && !availableInputBuffers.isEmpty() && !dataList.isEmpty()) {
                Integer index = availableInputBuffers.poll();
                byte[] poll = dataList.poll();

                // The polls can still return null, because removeFrame and clear change dataList
                // without taking this monitor.
                if (index != null && poll != null) {
                    inputBuffer = mVideoCodec.getInputBuffer(index);
                    if (inputBuffer != null) {
                        inputBuffer.clear();
                        inputBuffer.put(poll);
                        long timestamp = System.currentTimeMillis();
                        mVideoCodec.queueInputBuffer(index, 0, poll.length, timestamp, 0);
                        inputBuffer.clear();
                    }
                }
            }
        }
    }


    /**
     * Trims the backlog: keeps the units before the first I-frame and removes everything from it
     * up to the second I-frame, which is kept. Example: [P, I1, P, P, I2, P] becomes [P, I2, P].
     * With one I-frame, everything from it to the end goes; with none, nothing is removed.
     */
    private void removeFrame() {
        int count = 0;
        Iterator<byte[]> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            byte[] next = iterator.next();
            if (CheckIFrame.isIFrame(next)) {
                count++;
            }
            if (count == 1) {
                iterator.remove();
            }
            if (count == 2) {
                break;
            }
        }
    }

    int renCount = 0;

    /**
     * Polling alternative to the callbacks. Each pass submits at most one input and drains at most
     * one output, both with a zero timeout, so the loop spins until bStop is set or the codec is
     * gone. It uses the legacy input buffer array.
     */
    final void syncDecode() {
        if (mVideoCodec == null) {
            return;
        }

        ByteBuffer[] inputBuffers = mVideoCodec.getInputBuffers();
        mVideoCodec.getOutputBuffers();
        while (!bStop) {
            if (mVideoCodec == null) {
                return;
            }
            try {
                {
                    inputCount++;
                    int inputBufferIndex = mVideoCodec.dequeueInputBuffer(0);
                    if (inputBufferIndex >= 0) {
                        synchronized (dataList) {
                            if (dataList.size() > 0) {
                                WXCastLog.d(TAG, "render dataList size " + dataList.size() + " ip:" + ip);
                                byte[] data = dataList.poll();
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                                inputBuffer.clear();
                                inputBuffer.put(data);
                                mVideoCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
                                inputBuffer.clear();
                            } else {
                                // With nothing queued, an empty buffer is submitted so the index
                                // goes back to the codec.
                                mVideoCodec.queueInputBuffer(inputBufferIndex, 0, 0, System.currentTimeMillis(), 0);
                            }
                        }
                    }
                }
                {
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(bufferInfo, 0);
                    if (outputBufferIndex >= 0) {
                        mVideoCodec.releaseOutputBuffer(outputBufferIndex, render);
                        renderFrameCount++;
                        isRender = true;
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        DecoderLog.debug(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat format = mVideoCodec.getOutputFormat();
                        DecoderLog.debug(TAG, "INFO_OUTPUT_FORMAT_CHANGED format:" + format);
                        AirplayDecoderCallback airplayCallBack = mAirplayCallBack;
                        if (airplayCallBack != null && mVideoCodec != null) {
                            airplayCallBack.resetFormat(format.getInteger(MediaFormat.KEY_WIDTH),
                                    format.getInteger(MediaFormat.KEY_HEIGHT));
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is only logged, so the next pass runs as if nothing happened.
                DecoderLog.debug(TAG, e.toString());
                // An exception does not end the loop.
            }
        }
        DecoderLog.debug(TAG, "syncDecode end release");
    }

    public RenderInfoCallback getRenderInfoCallback() {
        return renderInfoCallback;
    }

    /**
     * Decoding goes on while paused; only drawing stops.
     */
    public void pause() {
        if (bStop) {
            return;
        }
        render = false;
    }


    /**
     * Stores the size only when setup succeeds. The watchdog is started in finally, so it runs
     * whether or not setup threw.
     */
    public boolean prepare(int width, int height) {
        inputCount = 0;

        try {
            prepareDecoderNormal(width, height, mSurface);
            mDataWidth = width;
            mDataHeight = height;
            DecoderLog.debug(TAG, "编码器初始化成功 width" + width + " height" + height+" ip:"+ip);
        } catch (Exception e) {
            e.printStackTrace();
            DecoderLog.error(TAG, "config error");
            return false;
        } finally {
            checkRender();
        }
        return true;
    }


    int count = 0;

    /**
     * After a stop, clears the backlog and rejects the unit. Otherwise it counts the unit, trims
     * the queue at 100 entries, appends the unit, reports stats if due and submits whatever
     * buffers are free.
     */
    public boolean putDataToList(final byte[] nal) {
        if (bStop) {
            dataList.clear();
            return false;
        }
        // Logs the length of only the first ten units this instance receives.
        if (count < 10) {
            DecoderLog.debug(TAG, "putDataToList length:" + nal.length);
            count++;
        }

        // These counters reset only when a RenderStatus is sent, so without a renderInfoCallback
        // they keep growing.
        receiveFrameRate++;
        receiveBiteRate += nal.length;
        if (dataList.size() >= 100) {
            WXCastLog.d(TAG, "dataList size " + dataList.size() + "removeFrame " +" ip:"+ip);
            removeFrame();
        }
        dataList.offer(nal);
        if (renderInfoCallback != null) {
            // The first unit after a callback is set opens the one-second window. At 30 units per
            // second, each report carries 30, the rendered count and the byte total for that
            // second.
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - time >= 1000) {
                time = System.currentTimeMillis();
                renderInfoCallback.onRenderStatus(new RenderStatus(receiveFrameRate, renderFrameCount, receiveBiteRate));
                receiveFrameRate = 0;
                renderFrameCount = 0;
                receiveBiteRate = 0;
            }
        }
        processInput();
        return true;
    }

    /**
     * Does nothing, not even setting bStop, when no codec exists. Otherwise it takes the codec
     * lock, then the dataList monitor, so no submission runs while the codec is stopped. stop and
     * release are tried separately so one failing still lets the other run. Finally it shuts down
     * the executor registered under "syncDecode".
     */
    public void release() {
        DecoderLog.debug(TAG, "release");

        if (mVideoCodec == null) {
            return;
        }
        mCodecLock.lock();
        bStop = true;
        synchronized (dataList) {
            if (mVideoCodec != null) {
                DecoderLog.debug(TAG, "releaseMediaCodec mVideoCodec not null!");
                try {
                    mVideoCodec.stop();
                    DecoderLog.debug(TAG, "releaseMediaCodec stop success!");
                } catch (Exception e) {
                    DecoderLog.exception(e, "releaseMediaCodec stop error:");
                }
                try {
                    mVideoCodec.release();
                    DecoderLog.debug(TAG, "releaseMediaCodec release success!");
                } catch (Exception e) {
                    DecoderLog.exception(e, "releaseMediaCodec release error:");
                }
                mVideoCodec = null;
            }
            availableInputBuffers.clear();
        }
        ExecutorRegistry.getExecutor("syncDecode").shutdown();
        mCodecLock.unlock();
    }

    /**
     * Rebuilds the decoder at a new size. bStop is cleared after release so prepare and the new
     * callbacks work. Both stored units must be non-null, because ConcurrentLinkedQueue.offer
     * throws NullPointerException on null.
     */
    public void reset(int width, int height) {
        if (bStop) {
            return;
        }
        release();
        bStop = false;
        dataList.clear();
        // Header first, then I-frame, so the new decoder gets them before any later units.
        dataList.offer(mHeadData);
        dataList.offer(mIFrameData);
        prepare(width, height);
    }

    public void resume() {
        if (bStop) {
            return;
        }
        render = true;
    }


    public void setCallback(AirplayDecoderCallback airplayCallBack) {
        mAirplayCallBack = airplayCallBack;
    }

    /**
     * Used only in log messages.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }

    /**
     * Read by prepareDecoderNormal, so it must be set before prepare or reset to take effect.
     */
    public void setUseH265(boolean useH265) {
        this.useH265 = useH265;
    }

    public void setmHeadData(byte[] mHeadData) {
        this.mHeadData = mHeadData;
    }

    public void setmIFrameData(byte[] mIFrameData) {
        this.mIFrameData = mIFrameData;
    }
}
