/*
 * Runs a TCP server that receives length-prefixed H.264 data from each client and feeds it to a
 * decoder that renders onto the given Surface. The constructor schedules initServer on the
 * "initServer" pool, which binds the port and blocks in the accept loop. Each connection gets a
 * SocketClient with its own AirplayDecoder, and the client is stored under its host address after
 * any earlier client from that address is closed. Its read loop runs on a pool named
 * "SocketThread" plus the address. On a client's first non-empty payload, the decoder is prepared
 * at the size last given to setScreenDisplay, or at 1920x1080 if none was given. Decoder errors
 * and format changes are passed on to H264SocketServerCallback.
 */
package com.pelnemex.vnc.socket;

import android.view.Surface;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.video.AirplayDecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class H264SocketServer {
    private final String TAG = "H264SocketServer";
    ServerSocket serverSocket;
    Surface mSurface;
    /**
     * Maps a remote host address to its client; every access synchronizes on the map itself.
     */
    Map<String, SocketClient> mSocketMap = new HashMap<>();
    private int port;
    H264SocketServerCallback mCallback;
    /**
     * Read only when a client receives its first payload, so a later setScreenDisplay does not
     * change a decoder that is already prepared; a value of 0 selects 1920x1080.
     */
    public int videoWidth;
    public int videoHeight;

    private boolean bFirst = true;
    private boolean open = true;

    public H264SocketServer(final Surface surface, final int port, final H264SocketServerCallback callback) {
        this.mSurface = surface;
        this.mCallback = callback;
        this.port = port;

        ThreadManager.getSinglePool("initServer").execute(new Runnable() {
            @Override
            public void run() {
                initServer(surface, port, callback);
            }
        });
    }

    private void initServer(final Surface surface, final int port, final H264SocketServerCallback callback){

        try {
            // Reassigns the same values the constructor already stored.
            mCallback = callback;
            mSurface = surface;
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.setReceiveBufferSize(64 * 1024);
            serverSocket.bind(new InetSocketAddress(port));

            startServer();
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
        }
    }

    public void closeAllClients() {
        Logger.d(TAG, "closeAllClients");
        synchronized (mSocketMap) {
            // Iterates the live map; SocketClient.close here does not remove entries, so iteration
            // is not disturbed, and clear drops them all afterwards.
            Iterator<SocketClient> iterator = mSocketMap.values().iterator();
            while (iterator.hasNext()) {
                SocketClient client = iterator.next();
                if (client != null) {
                    client.close(true);
                }
            }
            mSocketMap.clear();
        }
    }

    public void closeServer() {
        try {
            Logger.d(TAG, "closeServer");
            open = false;
            closeAllClients();
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
                // Set to null so a repeated closeServer skips closing the socket again.
                serverSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScreenDisplay(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void startServer() {

        try {
            Logger.d(TAG, "H264SocketServer start");
            while (open) {
                // Blocks until a client connects; throws once serverSocket is closed, which ends
                // the loop.
                Socket socket = serverSocket.accept();
                String ip = socket.getInetAddress().getHostAddress();
                final SocketClient client = new SocketClient(socket);
                synchronized (mSocketMap) {
                    if(mSocketMap.containsKey(ip)) {
                        Logger.d(TAG, "containsKey ip:" + ip + ",need close!");
                        // Releases the old client's decoder and stops its pool; the put below
                        // overwrites its map entry.
                        mSocketMap.get(ip).close(true);
                    }
                    Logger.d(TAG,"start put socket!");
                    mSocketMap.put(ip, client);
                }

                ThreadManager.getSinglePool("SocketThread" + ip).execute(new Runnable() {
                    @Override
                    public void run() {
                        client.start();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
    }

    public class SocketClient {
        final int MAX_BUFFER = 10240;
        final Object readSocketLock = new Object();
        Socket sock;
        String host;
        DataInputStream is;
        AirplayDecoder mDecoder;
        boolean isStop = false;
        /**
         * Per-client flag so prepare runs only on this client's first non-empty payload.
         */
        boolean bFirst = true;

        private byte[] readH264Data() throws Exception {
            synchronized (readSocketLock) {
                try {
                    byte[] result = new byte[4];
                    if (!isStop) {
                        // Blocks until all 4 length bytes arrive; end of stream throws
                        // EOFException, which ends start.
                        is.readFully(result);
                        int length = byteArrayToInt(result);
                        // Lengths above 10,000,000 bytes, or prefixes whose top byte is 128 or
                        // more (these wrap negative in byteArrayToInt), return null; start then
                        // sleeps 10 ms without reading a payload.
                        if (length < 0 || length > 10000000) {
                            return null;
                        }
                        // A zero-length frame carries no payload and counts as "no data" in start.
                        if (length == 0) {
                            return new byte[0];
                        }
                        byte[] data = new byte[length];
                        is.readFully(data);
                        return data;
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            return new byte[0];
        }


        public int byteArrayToInt(byte[] bytes) {
            // Little-endian unsigned decode; (b + 256) % 256 maps a signed byte to 0..255.
            // Example: {0x10, 0x27, 0, 0} gives 16 + 39*256 = 10000.
            return (bytes[0] + 256) % 256 +
                    (bytes[1] + 256) % 256 * 256 +
                    (bytes[2] + 256) % 256 * 256 * 256 +
                    (bytes[3] + 256) % 256 * 256 * 256 * 256;
        }

        public SocketClient(Socket sock) {
            Logger.d(TAG, "SocketClient new");
            this.sock = sock;
            host = sock.getInetAddress().getHostAddress();
            // Each client has its own decoder, but all clients render to the server's shared
            // mSurface.
            mDecoder = new AirplayDecoder(mSurface);
            mDecoder.setCallback(new AirplayDecoderCallback() {
                @Override
                public void onRenderError() {
                    // The decoder callbacks are forwarded to the server callback, and dropped if
                    // none is set.
                    if (mCallback != null) {
                        mCallback.pixNotSupport();
                    }
                }

                @Override
                public void resetFormat(int i, int i1) {
                    if (mCallback != null) {
                        mCallback.resetFormat(i, i1);
                    }
                }
            });
        }

        public void close(boolean isRightNow) {
            Logger.d(TAG, "SocketClient close isRightNow:"+isRightNow);
            try {
                isStop = true;
                // The decoder is released whatever the value of isRightNow.
                if (isRightNow) {
                    mDecoder.release();
                } else {
                    mDecoder.release();
                }
                if (sock != null && !sock.isClosed()) {
                    sock.close();
                }
                // Uses the same pool name that startServer used for this host.
                ThreadManager.getSinglePool("SocketThread"+host).stop();
                sock = null;
                Logger.d(TAG, "socket mSocketMap remove over!");
            } catch (IOException e) {
                Logger.e(e, "H264SocketServerclose over!");
            }
        }

        public void start() {
            try {
                Logger.d(TAG, "SocketClient start");
                // Keeps an existing stream if start runs again on the same client.
                if (is == null)
                    is = new DataInputStream(sock.getInputStream());
                isStop = false;
                while (!isStop) {
                    byte[] data = readH264Data();
                    if (data != null && data.length != 0) {
                        if (bFirst) {
                            if (videoHeight != 0 && videoWidth != 0) {
                                mDecoder.prepare(videoWidth, videoHeight);
                            } else {
                                // Used when setScreenDisplay was never called or was given a zero
                                // dimension.
                                mDecoder.prepare(1920, 1080);
                            }
                            bFirst = false;
                        }
                        mDecoder.putDataToList(data);
                    } else {
                        Thread.sleep(10);
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "H264SocketServerstart error:");
            } finally {
                try {
                    // Runs on every exit from the loop, whether caused by stop, end of stream or
                    // error.
                    is.close();
                    is = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implemented by the owner of the server to receive the decoder events forwarded by each
     * client.
     */
    public interface H264SocketServerCallback {
        void pixNotSupport();

        void resetFormat(int width, int height);
    }
}
