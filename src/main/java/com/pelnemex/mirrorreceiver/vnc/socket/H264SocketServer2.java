package com.pelnemex.mirrorreceiver.vnc.socket;

import android.view.Surface;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.decoder.video.VideoBufferSoftDecode;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP server for the PC's H.264 screen stream (4-byte little-endian length, then one frame). It
 * decodes into a Surface with the hardware decoder, or into the GL view with the software decoder
 * (the GL view is used when soft decoding is on). One PC at a time: a new connection replaces the
 * old one.
 */
public class H264SocketServer2 {

    public interface FormatCallback {
        void resetFormat(int width, int height);

        void pixNotSupport();
    }

    private static final String TAG = "H264SocketServer2";
    private final int port;
    private final FormatCallback callback;
    private Surface surface;
    private MyGlSurfaceView glSurfaceView;
    private ServerSocket serverSocket;
    private volatile boolean open = true;
    private volatile Socket client;
    private AirplayDecoder hardDecoder;
    private VideoBufferSoftDecode softDecoder;
    private int videoWidth;
    private int videoHeight;
    private boolean paused;

    public H264SocketServer2(MyGlSurfaceView glSurfaceView, int port, FormatCallback callback) {
        this.glSurfaceView = glSurfaceView;
        this.port = port;
        this.callback = callback;
        start();
    }

    public H264SocketServer2(Surface surface, int port, FormatCallback callback) {
        this.surface = surface;
        this.port = port;
        this.callback = callback;
        start();
    }

    private void start() {
        ThreadManager.getSinglePool("H264SocketServer2" + port).execute(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        });
    }

    private void serve() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            Logger.d(TAG, "listening on " + port);
            while (open) {
                final Socket socket = serverSocket.accept();
                closeClient();
                client = socket;
                ThreadManager.getSinglePool("H264SocketClient" + port).execute(new Runnable() {
                    @Override
                    public void run() {
                        read(socket);
                    }
                });
            }
            serverSocket.close();
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
        }
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] lengthBytes = new byte[4];
            while (open && !socket.isClosed()) {
                in.readFully(lengthBytes);
                int length = (lengthBytes[0] & 0xff) | (lengthBytes[1] & 0xff) << 8
                        | (lengthBytes[2] & 0xff) << 16 | (lengthBytes[3] & 0xff) << 24;
                if (length < 0 || length > 10000000) {
                    break;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                if (length > 0) {
                    decode(frame);
                }
            }
        } catch (IOException e) {
            Logger.d(TAG, "stream ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            releaseDecoders();
        }
    }

    private synchronized void decode(byte[] frame) {
        int width = videoWidth != 0 ? videoWidth : 1920;
        int height = videoHeight != 0 ? videoHeight : 1080;
        if (glSurfaceView != null) {
            if (softDecoder == null) {
                softDecoder = new VideoBufferSoftDecode();
                softDecoder.initGlVideo(glSurfaceView, glSurfaceView, width, height, 0);
                if (paused) {
                    softDecoder.pause();
                }
                if (callback != null) {
                    callback.resetFormat(width, height);
                }
            }
            softDecoder.videoWriteByteBuffer(frame);
        } else if (surface != null) {
            if (hardDecoder == null) {
                hardDecoder = new AirplayDecoder(surface);
                hardDecoder.setCallback(new AirplayDecoderCallback() {
                    @Override
                    public void onRenderError() {
                        if (callback != null) {
                            callback.pixNotSupport();
                        }
                    }

                    @Override
                    public void resetFormat(int w, int h) {
                        if (callback != null) {
                            callback.resetFormat(w, h);
                        }
                    }
                });
                hardDecoder.prepare(width, height);
                if (paused) {
                    hardDecoder.pause();
                }
            }
            hardDecoder.putDataToList(frame);
        }
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public synchronized void pauseDecoders() {
        paused = true;
        if (hardDecoder != null) {
            hardDecoder.pause();
        }
        if (softDecoder != null) {
            softDecoder.pause();
        }
    }

    public synchronized void resumeDecoders() {
        paused = false;
        if (hardDecoder != null) {
            hardDecoder.resume();
        }
        if (softDecoder != null) {
            softDecoder.resume();
        }
    }

    private synchronized void releaseDecoders() {
        if (hardDecoder != null) {
            hardDecoder.release();
            hardDecoder = null;
        }
        if (softDecoder != null) {
            softDecoder.releaseVideo();
            softDecoder = null;
        }
    }

    private void closeClient() {
        Socket old = client;
        if (old != null) {
            try {
                old.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        client = null;
    }

    public void closeServer() {
        open = false;
        closeClient();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        releaseDecoders();
    }
}
