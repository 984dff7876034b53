/*
 * Software H.264 decoding through a native H264Decoder handle held in softDecodeId.
 * videoWriteByteBuffer appends frames to a concurrent queue and trims it once it reaches 70
 * entries. A worker from ExecutorRegistry, keyed by the handle, polls the queue, decodes each
 * frame and renders when the decoder returns 1. One init path feeds a GL surface view registered
 * with H264Decoder; the other registers a data callback. Each second a RenderStatus with received
 * and rendered frame counts goes to the render callback. releaseVideo destroys the handle, shuts
 * down the worker's executor and ends its loop.
 */
package com.pelnemex.decoder.video;

import android.view.Surface;
import android.view.View;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.decoder.ExecutorRegistry;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoBufferSoftDecode {
    private static final String TAG = "VideoBufferSoftDecode";
    private int displayW;// 解码视频宽度
    private int displayH;// 解码视频高度
    private Surface surface;
    private View displayView;
    // 帧队列
    private final ConcurrentLinkedQueue<byte[]> dataList = new ConcurrentLinkedQueue<>();
    private int iFrameCount;
    // 解码状态
    private volatile boolean videoStart;
    //视频解码
    private long softDecodeId;

    private int receiveFrameRate;
    private int renderFrameCount;
    private long receiveBiteRate;
    private RenderInfoCallback renderInfoCallback;
    private MyGlSurfaceView glSurfaceView;

    private long time;

    // 删除第一个I帧与第二个I帧之间的非I帧
    private void removeFrame() {
        iFrameCount = 0;
        Iterator<byte[]> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            byte[] data = iterator.next();
            if (CheckIFrame.isIFrame(data)) {
                iFrameCount++;
            }
            if (iFrameCount == 1) {
                if (!CheckIFrame.isIFrame(data)) {
                    iterator.remove();
                }
                if (iFrameCount == 2) {
                    break;
                }
            }
        }
    }

    private boolean render = true;

    // 软解码并且渲染
    private void startGlDecode() {
        count = 0;
        ExecutorRegistry.getExecutor(String.valueOf(softDecodeId)).execute(new Runnable() {
            @Override
            public void run() {
                // Sets the view size and registers the view under the handle before decoding
                // starts, so rendering for this handle can find its view.
                glSurfaceView.setSize(displayW, displayH);
                H264Decoder.surfaceviews.put(softDecodeId, glSurfaceView);
                try {
                    while (videoStart) {
                        if (!dataList.isEmpty()) {
                            synchronized (dataList) {
                                byte[] data = dataList.poll();
                                int r = H264Decoder.Decode(softDecodeId, data, data.length);
                                // Pausing only skips Render; frames are still polled and decoded.
                                // The lock is shared with releaseVideo and the per-second stats
                                // read, so a decode never overlaps Destroy.
                                if ((r == 1) && (softDecodeId != 0) && render) {
                                    H264Decoder.Render(softDecodeId);
                                    renderFrameCount++;
                                }
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs once videoStart turns false or the loop throws.
                H264Decoder.removeDataCallback(softDecodeId);
            }
        });
    }

    // 软解码并且渲染
    private void startSoftDecode() {
        count = 0;
        ExecutorRegistry.getExecutor(String.valueOf(softDecodeId)).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (videoStart) {
                        if (!dataList.isEmpty()) {
                            synchronized (dataList) {
                                byte[] data = dataList.poll();
                                int r = H264Decoder.Decode(softDecodeId, data, data.length);
                                if ((r == 1) && (softDecodeId != 0) && render) {
                                    H264Decoder.Render(softDecodeId);
                                    renderFrameCount++;
                                }
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                H264Decoder.removeDataCallback(softDecodeId);
            }
        });
    }

    // 初始化软解码 回调渲染
    public synchronized int initSoftDecode(int displayW, int displayH, H264Decoder.H264DecoderCallback callback) {
        // Uses render type 0.
        return initSoftDecode(displayW, displayH, 0, callback);
    }

    public synchronized int initGlVideo(View videoView, MyGlSurfaceView glSurfaceView, int width, int height, int renderType) {
        WXCastLog.d(TAG, "initSoftDecode decodeType:" + renderType);
        // Creates the native handle before videoStart is set and the worker starts, since the
        // worker and its executor key both use it.
        softDecodeId = H264Decoder.Create(width, height, renderType);
        videoStart = true;
        this.displayW = width;
        this.displayH = height;
        this.glSurfaceView = glSurfaceView;
        displayView = videoView;
        startGlDecode();
        return 0;
    }

    public synchronized int initSoftDecode(int width, int height, int renderType, H264Decoder.H264DecoderCallback callback) {
        WXCastLog.d(TAG, "initSoftDecode decodeType:" + renderType);
        softDecodeId = H264Decoder.Create(width, height, renderType);
        H264Decoder.addDataCallback(softDecodeId, callback);
        videoStart = true;
        this.displayW = width;
        this.displayH = height;
        startSoftDecode();
        return 0;
    }

    // 暂停渲染
    public void pause() {
        if (softDecodeId != 0) {
            render = false;
        }
    }

    // 恢复渲染
    public void resume() {
        if (softDecodeId != 0) {
            render = true;
        }
    }

    // 释放投屏
    public void releaseVideo() {
        synchronized (dataList) {
            // Holding the queue lock means the worker is never mid-decode while the handle is
            // destroyed. The executor is looked up before softDecodeId is zeroed, because the id
            // is its key.
            H264Decoder.Destroy(softDecodeId);
            ExecutorRegistry.getExecutor(String.valueOf(softDecodeId)).shutdown();
            videoStart = false;
            softDecodeId = 0;
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (displayView != null) {
                displayView = null;
            }
            if (dataList != null) {
                dataList.clear();
            }
            softDecodeId = 0;
            displayW = 0;
            displayH = 0;
        }
    }

    int count = 0;

    // 填充数据
    public void videoWriteByteBuffer(byte[] data) {
        // Logs only the sizes of the first ten buffers after each decode start.
        if (count < 10) {
            DecoderLog.info(TAG, "put video Data length:" + data.length);
            count++;
        }
        receiveFrameRate++;
        receiveBiteRate += data.length;
        // The check runs before the add, so the queue hits 70 first and then each write trims
        // again while it stays at 70 or more.
        if (dataList.size() >= 70) {
            WXCastLog.d(TAG, "dataList size " + dataList.size() + "removeFrame ");
            removeFrame();
        }
        dataList.add(data);
        if (renderInfoCallback != null) {
            // A time of 0 opens the first window. Once 1000 ms pass, that window's received
            // frames, rendered frames and bytes are reported and reset; for example, 30 frames and
            // 25 renders yield RenderStatus(30, 25, bytes). Without a callback the counters keep
            // growing.
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - time >= 1000) {
                time = System.currentTimeMillis();
                int rendered;
                synchronized (dataList) {
                    rendered = renderFrameCount;
                    renderFrameCount = 0;
                }
                renderInfoCallback.onRenderStatus(new RenderStatus(receiveFrameRate, rendered, receiveBiteRate));
                receiveFrameRate = 0;
                receiveBiteRate = 0;
            }
        }
    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }

    private byte[] outY;
    private byte[] outU;
    private byte[] outV;
}
