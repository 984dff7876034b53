/*
 * Runs the receiver's network side as a process-wide singleton. start or startWithPorts records
 * ports, raises the shared running flag and queues a pool task that creates the NSD discovery
 * client, a ConnectSocketServer and, for startWithPorts only, two MulticastClient instances, then
 * starts discovery. destroy lowers the flag and queues a teardown that stops and drops each of
 * these objects, then separately closes all cast devices and releases mirror displays. Start and
 * stop tasks both lock this instance and recheck running, so whichever call came last decides the
 * outcome.
 */
package com.pelnemex.amcastreceiver.service;

import android.os.Handler;
import android.os.Looper;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.log.ReceiverLog;
import com.pelnemex.amcastreceiver.client.MulticastClient;
import com.pelnemex.amcastreceiver.client.NsdDiscoveryClient;
import com.pelnemex.amcastreceiver.logic.PushReceiverLogic;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class AndroidDisplayService {

    /**
     * Static and volatile so pool threads see the latest start or destroy call; startReceiver's
     * task proceeds only while it is true and stopReceiver's task only while it is false.
     */
    public static volatile boolean running = false;

    private int port;
    private ConnectSocketServer socketServer;

    private int primaryPort;
    private int secondaryPort;

    NsdDiscoveryClient displayClient;

    MulticastClient primaryServer;
    MulticastClient secondaryServer;


    private Handler mainHandler = new Handler(Looper.getMainLooper()) {};

    public static AndroidDisplayService getInstance() {
        return Holder.instance;
    }

    private static abstract class Holder {
        public static final AndroidDisplayService instance = new AndroidDisplayService();
    }


    /**
     * The push receiver is started on the calling thread on every call, even if the queued task
     * later bails out. Existing clients are reused, so a repeated start only restarts the
     * multicast clients and discovery.
     */
    private void startReceiver(final boolean startMulticast) {
        PushReceiverLogic.getInstance().startReceiver(25333);

        ThreadPoolManager.getPool("startReceiver").execute(new Runnable() {
            @Override
            public void run() {
                WXCastLog.e("AndroidDisplayService", "startReceiver");
                synchronized (AndroidDisplayService.this) {
                if (!running) {
                    return;
                }

                try {
                    if (null == displayClient) {
                        displayClient = NsdDiscoveryClient.getInstance();
                        displayClient.init(ReceiverApplication.getInstance().getContext());
                    }

                    if (null == socketServer) {
                        socketServer = new ConnectSocketServer(port);
                    }

                    if (startMulticast) {
                        if (null == primaryServer) {
                            primaryServer = new MulticastClient(ReceiverApplication.getInstance().getContext(), primaryPort);
                        }
                        primaryServer.start2();

                        if (null == secondaryServer) {
                            secondaryServer = new MulticastClient(ReceiverApplication.getInstance().getContext(), secondaryPort);
                        }
                        secondaryServer.start2();
                    }

                    displayClient.startDiscovery();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Dropping the flag on failure lets a later stopReceiver task tear down
                    // whatever was already created.
                    running = false;
                    WXCastLog.e("AndroidDisplayService", "startReceiver failed: " + e);
                }
                }
            }
        });
    }

    private void stopReceiver() {
        ThreadPoolManager.getPool("stopReceiver").execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AndroidDisplayService.this) {
                // A start that ran after destroy has set the flag back to true; leaving the
                // objects in place keeps that newer start's receiver alive.
                if (running) {
                    return;
                }
                // Each object is stopped and its field nulled so the next startReceiver task
                // builds fresh instances instead of reusing stopped ones.
                if (null != primaryServer) {
                    primaryServer.stop();
                    primaryServer = null;
                }
                if (null != secondaryServer) {
                    secondaryServer.stop();
                    secondaryServer = null;
                }

                if (null != displayClient) {
                    displayClient.stopDiscovery();
                    displayClient = null;
                }

                if (null != socketServer) {
                    socketServer.closeServer();
                    socketServer = null;
                }
                }
            }
        });
    }



    public void start(int serverPort) {
        // Zero selects the default socket port 15432; any other value is used as given.
        if (serverPort == 0) {
            this.port = 15432;
        } else {
            this.port = serverPort;
        }

        running = true;

        // Only the socket server and discovery are started here; the multicast clients are not
        // created, so their ports need not be set.
        startReceiver(false);
    }


    public void startWithPorts(int primaryPort, int secondaryPort, int socketPort) {
        // Both multicast ports fall back together if either is zero: startWithPorts(5000, 0, 0)
        // yields primary 4486, secondary 14486 and socket port 15432.
        if (primaryPort == 0 || secondaryPort == 0) {
            this.secondaryPort = 14486;
            this.primaryPort = 4486;
        } else {
            this.primaryPort = primaryPort;
            this.secondaryPort = secondaryPort;
        }

        if (socketPort == 0) {
            this.port = 15432;
        } else {
            this.port = socketPort;
        }

        running = true;

        startReceiver(true);
    }


    public void destroy() {
        // Cleared before stopReceiver queues its task, so that task passes its running check
        // unless a new start arrives first.
        running = false;
        ReceiverLog.logDebug("AndroidDisplayService", "onDestroy");
        stopReceiver();

        // Device and display cleanup runs on a different pool from the socket teardown, so the two
        // are not ordered relative to each other.
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                WXCastLog.e("AndroidDisplayService", "AndroidDisplayService onDestroy");

                CastDeviceManager.getInstance().closeAllDevices();

                MirrorDisplayManager.getInstance().releaseAll();
            }
        });
    }





}
