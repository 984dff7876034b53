/*
 * Runs a TCP server that takes audio streams, at most one connection per remote IP, and feeds the
 * raw bytes to an AudioBufferDecode under a fixed key. The constructor binds and starts a blocking
 * accept loop on a pooled thread. Each accepted socket is wrapped in a SocketClient, stored in the
 * clients map and pumped on its own thread. closeServer stops the loop, closes every client and
 * closes the listening socket. Mute, unmute and release act on the decoder, which is null until
 * the background setup has created it.
 */
package com.pelnemex.mirrorreceiver.vnc.socket;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.audio.AudioBufferDecode;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioSocketServer2 {
    private final String logTag = "AudioSocketServer";
    ServerSocket serverSocket;
    /**
     * Keyed by the remote host address. Accept threads, pump threads and close calls all change
     * it, so compound steps lock on the map itself.
     */
    Map clients = Collections.synchronizedMap(new HashMap());
    private AudioBufferDecode audioDecoder;
    private String audioKey;

    private boolean running = true;

    /**
     * Returns at once. Binding, decoder setup and the accept loop happen later on the pool thread,
     * so early mute calls do nothing.
     */
    public AudioSocketServer2(final int port, final String key) {
        super();
        audioKey = key;
        ThreadManager.getSinglePool("initAudioServer").execute(new Runnable() {
            @Override
            public void run() {
                initServer(port, key);
            }
        });
    }

    private void initServer(int port, String key) {
        try {
            serverSocket = new ServerSocket();
            // Reuse has to be set before bind to take effect, which is why the socket is created
            // unbound.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));

            audioDecoder = new AudioBufferDecode();
            audioDecoder.addAudio(48000, true, false, 4096, key);
            // Blocks this pool thread until the loop ends.
            acceptClients();
        } catch (IOException ex) {
            Logger.e(ex, "AudioSocketServerH264SocketServer start error");
        }

    }

    public void unmuteAudio() {
        if (audioDecoder != null) {
            audioDecoder.setMute(false);
        }
    }

    public void muteAudio() {
        if (audioDecoder != null) {
            audioDecoder.setMute(true);
        }
    }

    public void closeAllClients() {
        Logger.d(logTag, "closeAllClients");
        // iterate over a copy: closing a client removes it from the map
        for (Iterator clientListIterator = new ArrayList(clients.values()).iterator();
             clientListIterator.hasNext(); ) {
            SocketClient aClient = (SocketClient) clientListIterator.next();
            if (aClient != null) {
                aClient.closeConnection(true);
            }
        }
        clients.clear();
    }


    public void closeServer() {
        try {
            Logger.d(logTag, "closeServer");
            // Clearing running alone does not wake a thread blocked in accept. Closing
            // serverSocket below makes accept throw, which ends the loop.
            running = false;
            ThreadManager.getSinglePool("initAudioServer").stop();
            ThreadManager.getSinglePool("AudioSocketThread").stop();
            closeAllClients();
            if (null != serverSocket) {
                serverSocket.close();
            }
        } catch (Exception e) {
            Logger.e(e, "AudioSocketServercloseServer error");
            e.printStackTrace();
        }
    }

    /**
     * After this, pump threads skip writing because they test audioDecoder for null.
     */
    public void releaseAudio() {
        if (audioDecoder != null) {
            audioDecoder.removeAllAudio();
            audioDecoder = null;
        }
    }

    public void acceptClients() {
        try {
            running = true;

            while (running) {
                if (serverSocket.isClosed()) {
                    running = false;
                    break;
                }
                // Blocks until a peer connects, and throws once the server socket has been closed.
                Socket s = serverSocket.accept();
                final String ip = s.getInetAddress().getHostAddress();
                SocketClient aClient = new SocketClient(s);
                // A new connection from an IP that is already connected closes the old client
                // before the new one takes its key.
                synchronized (clients) {
                    if (clients.containsKey(ip)) {
                        Logger.d(logTag, "containsKey ip:" + ip + ",need close!");
                        SocketClient tmp_client = (SocketClient) clients.get(ip);
                        tmp_client.closeConnection(true);
                    }
                    Logger.d(logTag, "start put socket!");
                    clients.put(ip, aClient);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the map when the thread starts, so it pumps whatever client is
                        // then stored for this IP, and exits if there is none.
                        SocketClient aClient2 = (SocketClient) clients.get(ip);
                        if (aClient2 != null) {
                            aClient2.pumpAudio();
                        }
                    }
                }, "AudioSocketThread").start();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Logger.e(ex, "AudioSocketServer startServer error");
        }
    }

    /**
     * Wraps one accepted socket. pumpAudio must run first, because it opens input, which
     * readAvailable relies on.
     */
    public class SocketClient {
        /**
         * Serialises reads so that a read never starts after closed has been seen set under the
         * lock.
         */
        final Object lock = new Object();
        final int bufferSize = 1024 * 8;
        byte[] readBuffer;
        byte[] lastData;
        boolean closed = false;
        DataInputStream input;
        Socket s;
        String ip;

        public SocketClient(Socket s) {
            Logger.d(logTag, "SocketClient new");
            this.s = s;
            this.ip = s.getInetAddress().getHostAddress(); // 获取对方IP
        }

        /**
         * Waits for at least one byte, then reads what is buffered, into a fresh array because it
         * is handed to the decoder. It returns empty when closed or at end of stream.
         */
        private byte[] readAvailable() throws IOException {
            synchronized (lock) {
                if (closed) {
                    return new byte[0];
                }
                int first = input.read();
                if (first < 0) {
                    closeConnection(true);
                    return new byte[0];
                }
                // For example, if the first byte arrives with 3 more buffered, available is 3, the
                // array holds 4 bytes and readFully takes exactly those 3.
                int n = input.available();
                readBuffer = new byte[n + 1];
                readBuffer[0] = (byte) first;
                input.readFully(readBuffer, 1, n);
                return this.readBuffer;
            }
        }

        /**
         * isRightNow is only logged, so the close is immediate either way.
         */
        public void closeConnection(boolean isRightNow) {
            Logger.d(logTag, "SocketClient close isRightNow:" + isRightNow);
            try {
                this.closed = true;
                if (s != null && !s.isClosed()) {
                    s.close();
                }
                s = null;
                lastData = null;
                readBuffer = null;
                Logger.d(logTag, "socket close over!");
                // The two-argument remove takes the entry out only while it still maps to this
                // client, so closing a replaced client leaves its successor in place.
                clients.remove(ip, this);
                Logger.d(logTag, "socket mSocketMap remove over!");
            } catch (IOException e) {
                Logger.e(e, "AudioSocketServerclose over!");
            }

        }

        /**
         * Runs until closed is set or an exception occurs. Closing the socket from another thread
         * makes the blocked read throw, which ends here.
         */
        public void pumpAudio() {
            try {
                this.input = new DataInputStream(this.s.getInputStream());
                this.closed = false;
                // An empty read (closed or end of stream) leads to a 10 ms sleep, and the loop
                // test then sees closed and stops.
                while (true && !this.closed) {
                    if (s.isClosed()) {
                        this.closed = true;
                        break;
                    }
                    byte[] data = readAvailable();
                    if (null != data && data.length != 0) {
                        if (null != audioDecoder) {
                            audioDecoder.audioWriteByteBuffer(data, audioKey);
                        }

                    } else {
                        // Reached when closed or at end of stream; the closed flag is then
                        // rechecked and ends the loop.
                        Thread.sleep(10);
                    }
                }
            } catch (Exception ex) {
                Logger.e(ex, "AudioSocketServerstart error:");
            }
        }
    }
}
