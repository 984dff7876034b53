/*
 * Ties one connection's config, registry handle and ReceiverSession to an error handler bound to
 * this session. close tears the connection down in order: it detaches the client's error handler,
 * closes the RFB socket, shuts down the address's executor and unregisters the client's input
 * listener.
 */
package com.pelnemex.wincastreceiver.mgr;

import com.pelnemex.airplayreceiver.manager.TaskExecutor;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.wincastreceiver.ReceiverSession;
import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * VncSession 保存一个连接的配置、会话和错误处理
 */
public final class VncSession implements View.OnGenericMotionListener {
    public ConnectionConfig conn;
    public SessionRef owner;
    public ReceiverSession thisloop;
    public final ConnectErrorHandler errorHandler = new ConnectErrorHandler(this);

    public final void close() {
        ReceiverSession client = this.thisloop;
        // conn must be set whenever thisloop is, as VncConnectionRegistry.connect does, because
        // the executor name is built from conn's address.
        if (client != null) {
            client.errorHandler = null;
            RfbProtocol protocol = client.protocol;
            if (protocol != null) {
                try {
                    Log.v("RfbProto", "RFB socket start close");
                    protocol.socket.close();
                    Log.v("RfbProto", "RFB socket isClosed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TaskExecutor executor = ExecutorRegistry.getOrCreate("rfb" + conn.getAddress());
            ThreadPoolExecutor pool = executor.executor;
            if (pool != null && (!pool.isShutdown() || executor.executor.isTerminating())) {
                executor.executor.shutdownNow();
            }
            InputDispatcher.getInstance().removeListener(client.inputListener);
            WXCastLog.v("RfbProtoService", "onDestroy Closing VNC Connection");
        }
        // Clearing owner stops ConnectErrorHandler from calling the registry disconnect again for
        // this session.
        owner = null;
    }

    @Override
    public final boolean onGenericMotion(View v, MotionEvent event) {
        return false;
    }

}
