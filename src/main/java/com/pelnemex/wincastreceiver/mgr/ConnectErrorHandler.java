/*
 * Reacts to a connection error code for one VncSession by removing it from its registry and
 * closing it. The owner reference, while still set, leads to VncConnectionRegistry.disconnect,
 * which closes the registered session and drops its map entries. session.close then clears owner,
 * so later errors skip the registry.
 */
package com.pelnemex.wincastreceiver.mgr;

import android.util.Log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public final class ConnectErrorHandler {
    public final VncSession session;

    public ConnectErrorHandler(VncSession session) {
        this.session = session;
    }

    /* Handles connection errors: 1001 密码错误, 1000 无法连接, 1002 设备数量过多, 1003 超时 */
    public final void onConnectError(int code) {
        Log.d("WxVncPcManager", "linkVNC! connect_fail errorCode：" + code);
        // Codes other than 999, such as 1001 and 1002 from RfbProtocol.readHandshakingResponse,
        // are handled here: the registry disconnect runs first, then the session is closed.
        if (999 != code) {
            SessionRef ownerManager = session.owner;
            // owner is null once the session has been closed, so a repeated error only calls close
            // again.
            if (ownerManager != null) {
                ownerManager.manager.disconnect(ownerManager.address);
            }
            session.close();
            return;
        }
        switch (code) {
            case 999: {
                SessionRef ownerManager = session.owner;
                if (ownerManager != null) {
                    VncConnectionRegistry manager = ownerManager.manager;
                    String address = ownerManager.address;
                    manager.disconnect(address);
                }
                session.close();
                break;
            }
            case 1001:
                Log.d("WxVncPcManager", "ERROR_AUTHOR_FAIL errorTime");
            case 1000:
                Log.d("WxVncPcManager", "ERROR_CANNOT_CONNECT");
            case 1002:
                Log.d("WxVncPcManager", "ERROR_DEVICE_TOO_MUCH");
            case 1003: {
                Log.d("WxVncPcManager", "ERROR_TIME_OUT");
                session.close();
                SessionRef ownerManager = session.owner;
                if (ownerManager != null) {
                    VncConnectionRegistry manager = ownerManager.manager;
                    String address = ownerManager.address;
                    WXCastLog.d("WxVncManagerApi", "onConnectError " + code + " msg:ERROR_TIME_OUT");
                    manager.disconnect(address);
                }
                break;
            }
            default:
                break;
        }
    }
}
