/*
 * Singleton that opens and tracks one VNC connection per IP address. connect builds a
 * ConnectionConfig and a VncSession and wires a new ReceiverSession to the session's error handler
 * and config. It then submits a SessionReleaseTask to the executor named "rfb" plus the address.
 * disconnect closes and forgets the session.
 */
package com.pelnemex.wincastreceiver.mgr;

import com.pelnemex.airplayreceiver.manager.TaskExecutor;

import android.content.Context;

import com.pelnemex.wincastreceiver.ReceiverSession;
import com.pelnemex.wincastreceiver.SessionReleaseTask;
import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

/*
 * VncConnectionRegistry 类，单例模式。管理连接
 * @field [configs] 按 ip 地址保存连接配置的 Map
 * @field [sessions] 按 ip 地址保存连接会话的 Map
 */
public class VncConnectionRegistry {
    private static VncConnectionRegistry instance;

    private final Map<String, ConnectionConfig> configs = new HashMap<>();

    private final Map<String, VncSession> sessions = new HashMap<>();

    public static VncConnectionRegistry getInstance() {
        // Double-checked creation: the class lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (VncConnectionRegistry.class) {
                if (instance == null) {
                    instance = new VncConnectionRegistry();
                }
            }
        }
        return instance;
    }

    private VncConnectionRegistry() {
    }

    /**
     * Returns the live map. InputDispatcher reads it to decide whether an address is connected.
     */
    public Map<String, VncSession> getSessions() {
        return sessions;
    }

    /**
     * 保存连接配置和分配会话，启动连接
     */
    public void connect(Context context, String ip, int offsetX, int offsetY) {
        WXCastLog.d("WxVncManagerApi", "initControl");
        ConnectionConfig vncConf = new ConnectionConfig();
        vncConf.setAddress(ip);
        vncConf.offsetX = offsetX;
        vncConf.offsetY = offsetY;
        vncConf.setPort(5900);
        // Port 5900 and this password replace the constructor defaults for every connection.
        vncConf.setPassword("1234");
        VncSession session = new VncSession();
        session.owner = new SessionRef(this, ip);
        WXCastLog.d("WxVncPcManager", "linkVNC! conn" + vncConf.getAddress() + "/" + vncConf.getPort() + "/0");
        ReceiverSession client = session.thisloop = new ReceiverSession();
        // The client shares this session's handler, so errors it reports reach this session's
        // ConnectErrorHandler until close clears the reference.
        client.errorHandler = session.errorHandler;
        client.config = vncConf;
        // VncSession.close builds the same name to shut this executor down.
        TaskExecutor executor = ExecutorRegistry.getOrCreate("rfb" + vncConf.getAddress());
        SessionReleaseTask releaseTask = new SessionReleaseTask(client);
        executor.execute(releaseTask);
        session.conn = vncConf;
        vncConf.setFollowMouse(true);
        // A second connect for the same ip replaces both entries without closing the earlier
        // session.
        configs.put(ip, vncConf);
        sessions.put(ip, session);
    }

    public void disconnect(String ip) {
        // An unknown address is not an error; the removals below then change nothing.
        if (sessions.containsKey(ip)) {
            sessions.get(ip).close();
        }
        configs.remove(ip);
        sessions.remove(ip);

    }
}
