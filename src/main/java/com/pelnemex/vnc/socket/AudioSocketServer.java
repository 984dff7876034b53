/*
 * Runs a TCP server that accepts one connection per remote address and passes the raw bytes from
 * each connection to an audio decoder. The constructor schedules initServer on the
 * "initAudioServer" single pool. initServer binds the port, creates the decoder, and then blocks
 * in startServer's accept loop. Each accepted socket is wrapped in a SocketClient and stored in
 * mSocketMap under its host address, which first closes any earlier client from that address. Each
 * client's read loop runs on its own pool named after the address. closeServer ends the accept
 * loop and closes every client, while releaseDecode tears down the decoder separately.
 */
package com.pelnemex.vnc.socket;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.audio.AudioBufferDecode;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioSocketServer {
    private final String TAG = "AudioSocketServer";
    ServerSocket serverSocket;
    /**
     * Maps a remote host address to its current client, so there is at most one entry per address;
     * every access synchronizes on the map itself.
     */
    Map<String, SocketClient> mSocketMap = new HashMap();
    private String ip;
    /**
     * Keeps startServer's accept loop running; closeServer clears it.
     */
    private boolean open = true;

    private AudioBufferDecode audioBufferDecode;

    public AudioSocketServer(final int port,final String ip) {
        this.ip = ip;
        ThreadManager.getSinglePool("initAudioServer").execute(new Runnable() {
            @Override
            public void run() {
                initServer(port,ip);
            }
        });
    }

    private void initServer(int port,String ip){
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.setReceiveBufferSize(64 * 1024);
            // Binds on all local interfaces; the ip argument is not used for binding, only handed
            // to the decoder.
            serverSocket.bind(new InetSocketAddress(port));

            audioBufferDecode = new AudioBufferDecode();
            audioBufferDecode.addAudio(48000, true, false, 4096, ip);

            // Blocks this pool thread in the accept loop until accept throws.
            startServer();
        } catch (IOException e) {
            Logger.e(e, "AudioSocketServerH264SocketServer start error");
        }
    }

    public void closeAllClients() {
        Logger.d(TAG, "closeAllClients");
        // Iterate over a copy: closing a client removes it from mSocketMap
        synchronized (this.mSocketMap) {
            Iterator<SocketClient> iterator = new ArrayList<>(this.mSocketMap.values()).iterator();
            while (iterator.hasNext()) {
                SocketClient client = iterator.next();
                if (client != null) {
                    client.close(true);
                }
            }
            // Any entries still present after the close loop are dropped here.
            this.mSocketMap.clear();
        }
    }

    public void closeServer() {
        try {
            Logger.d(TAG, "closeServer");
            open = false;
            ThreadManager.getSinglePool("initAudioServer").stop();
            this.closeAllClients();
            if (this.serverSocket != null) {
                // Closing the listening socket makes a blocked accept throw, which ends
                // startServer.
                this.serverSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseDecode(){
        if(audioBufferDecode != null) {
            audioBufferDecode.removeAllAudio();
            audioBufferDecode = null;
        }
    }

    public void startServer() {
        try {
            open = true;
            while (open) {
                // Blocks until a client connects; throws once serverSocket is closed, which leaves
                // the loop.
                Socket socket = serverSocket.accept();
                String ip = socket.getInetAddress().getHostAddress();
                SocketClient client = new SocketClient(socket);
                synchronized (mSocketMap) {
                    if(mSocketMap.containsKey(ip)) {
                        Logger.d(TAG, "containsKey ip:" + ip + ",need close!");
                        // This close removes the old entry only if it still maps to that client;
                        // the put below replaces it in any case.
                        mSocketMap.get(ip).close(true);
                    }
                    Logger.d(TAG,"start put socket!");
                    mSocketMap.put(ip, client);
                }
                // The pool name is derived from the address, so SocketClient.close stops the same
                // pool, and a reconnect from that address reuses it.
                ThreadManager.getSinglePool("AudioSocketThread"+ip).execute(new Runnable() {
                    @Override
                    public void run() {
                        client.start();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class SocketClient {
        String host;
        DataInputStream is;
        final Object readSocketLock = new Object();
        Socket sock;
        /**
         * Set by close; it ends start's loop and makes readPCMData return an empty array.
         */
        boolean isStop = false;

        public SocketClient(Socket sock) {
            Logger.d(TAG, "SocketClient new");
            this.sock = sock;
            host = sock.getInetAddress().getHostAddress();
        }

        byte[] temp;
        byte[] text;

        private byte[] readPCMData() throws Exception {
            synchronized (readSocketLock) {
                if (!isStop) {
                    // Blocks for at least one byte; -1 means end of stream, and the EOFException
                    // ends start through its catch.
                    int first = is.read();
                    if (first < 0) {
                        throw new EOFException();
                    }
                    // Chunk size depends only on what is already buffered. For example, one byte
                    // read plus 1023 available gives a 1024-byte array, and nothing buffered gives
                    // a 1-byte array; there is no framing.
                    int len = is.available();
                    text = new byte[len + 1];
                    text[0] = (byte) first;
                    is.readFully(text, 1, len);
                    return text;
                }
            }
            // Reached only when stopped; start treats the empty array as "no data" and sleeps 100
            // ms.
            return new byte[0];
        }
        public void close(boolean isRightNow) {
            Logger.d(TAG, "SocketClient close isRightNow:"+isRightNow);
            try {
                isStop = true;
                if (sock != null && !sock.isClosed()) {
                    sock.close();
                }
                ThreadManager.getSinglePool("AudioSocketThread"+host).stop();
                sock = null;
                temp = null;
                text = null;
                Logger.d(TAG, "socket close over!");

                synchronized (mSocketMap) {
                    // The two-argument remove leaves the entry alone if a newer client from the
                    // same host has replaced this one.
                    mSocketMap.remove(host, this);
                }
                Logger.d(TAG, "socket mSocketMap remove over!");
            } catch (IOException e) {
                Logger.e(e, "AudioSocketServerclose over!");
            }
        }
        public void start() {
            try {
                is = new DataInputStream(sock.getInputStream());
                isStop = false;
                while (!isStop) {
                    byte[] data = readPCMData();
                    if (data != null && data.length != 0) {
                        // Passes the server's ip field, the same value given to addAudio, not this
                        // client's host.
                        if(audioBufferDecode != null)
                            audioBufferDecode.audioWriteByteBuffer(data,ip);
                    } else {
                        Thread.sleep(100);
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "AudioSocketServerstart error:");
                // Skips a second close when close() already set isStop and closing the socket
                // caused this exception.
                if (!isStop) {
                    close(true);
                }
            }
        }
    }
}
