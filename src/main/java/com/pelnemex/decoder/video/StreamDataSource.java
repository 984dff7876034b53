/*
 * Buffers encoded video frames pushed in by videoWriteByteBuffer and hands them to the player
 * through readAt, one frame or its unread remainder at a time. Writes, reads and close all lock
 * renderLock, so none of them touch the list at the same time. When 70 or more frames are queued,
 * a write trims the queue before adding. Each write also counts received frames and bytes and,
 * about once a second, reports them with the number of frames fully read, then resets all three
 * counts.
 */
package com.pelnemex.decoder.video;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class StreamDataSource implements IMediaDataSource{
    private final static String TAG = "StreamDataSource";
    final List<byte[]> datas = new ArrayList<>();
    private int renderFrameCount;
    private RenderInfoCallback renderInfoCallback;
    private int iFrameCount;
    private final Object renderLock = new Object();
    private int count;
    private int receiveFrameRate;
    private long receiveBiteRate;
    private long time;

    // Drops buffered frames from the first I-frame up to (not including) the second one.
    private void removeFrame() {
        iFrameCount = 0;
        Iterator<byte[]> iterator = datas.iterator();
        while (iterator.hasNext()) {
            byte[] bytes = iterator.next();
            boolean iFrame = CheckIFrame.isIFrame(bytes);
            if (iFrame) {
                iFrameCount++;
            }
            // Frames ahead of the first I-frame keep a count of 0 and stay. For example, [P, I, P,
            // P, I, P] becomes [P, I, P].
            if (iFrameCount == 1) {
                iterator.remove();
            }
            if (iFrameCount == 2) {
                break;
            }
        }
    }

    @Override
    public void close() {
        Logger.log(TAG, "close ");
        synchronized (renderLock) {
            datas.clear();
        }
    }

    @Override
    public long getSize() {
        Logger.log(TAG, "getSize" );
        // Returns -1 rather than a byte count, since the stream keeps growing while frames arrive.
        return -1;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // The position is only logged; data always comes from the head of the queue.
        Logger.log(TAG, "position " + position);
        synchronized (renderLock) {
            if(datas == null || datas.size() == 0){
                return 0;
            }
            byte[] sample = datas.get(0);
            if (buffer == null || offset < 0 || offset > buffer.length) {
                return 0;
            }
            // For example, with a 5000-byte frame, size 4096 and an empty 4096-byte buffer, 4096
            // bytes are copied. The next read gets the remaining 904 bytes and completes the
            // frame.
            int readSize = Math.min(sample.length, Math.min(size, buffer.length - offset));
            if (readSize <= 0) {
                return 0;
            }
            System.arraycopy(sample, 0, buffer, offset, readSize);
            // What was read is taken off the queue; the rest of a frame stays first for the next read.
            if (readSize == sample.length) {
                datas.remove(0);
                renderFrameCount++;
            } else {
                datas.set(0, Arrays.copyOfRange(sample, readSize, sample.length));
            }
            return readSize;
        }
    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }

    public void videoWriteByteBuffer(byte[] sample) {
        synchronized (renderLock) {
            if(datas == null){
                return;
            }
            // Only the first ten writes are logged.
            if(count < 10){
                DecoderLog.log(TAG, "put video Data length:" + sample.length);
                count++;
            }
            receiveFrameRate++;
            receiveBiteRate += sample.length;

            // Trimming runs before the add, so the new frame is never the one dropped.
            if (datas.size() >= 70) {
                Logger.log(TAG, "dataList size " + datas.size() + "removeFrame ");
                removeFrame();
            }

            datas.add(sample);
            if (renderInfoCallback != null) {
                // The first write after a callback is set starts the one-second window.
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
        }

    }


}
