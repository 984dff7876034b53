/*
 * Reports this device's VIP state to a peer. Each request reads VipManager, stores "1" or "0" in
 * the static vipStatus, builds a CheckVip JSON message and sends it to the given client through
 * MirrorCastManager. The message carries the device type, name, IP, version code and IsVIP.
 * requestVipStatusAsync does this on a new thread for each call, while requestVipStatus does it on
 * the caller's thread and then logs the status.
 */
package com.pelnemex.mirror.manager;

import android.util.Log;

import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStatusManager {
    /**
     * Shared by every caller and thread, and stays "0" until the first request.
     */
    private static String vipStatus = "0";

    static String getVipStatus() {
        return vipStatus;
    }
    /**
     * Returns the value passed in, which is also the new stored status.
     */
    static String setVipStatus(String vipStatus) {
        VipStatusManager.vipStatus = vipStatus;
        return vipStatus;
    }

    private static class InstanceHolder {
        public static final VipStatusManager instance = new VipStatusManager();
    }

    private VipStatusManager() {

    }

    public static VipStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    public void requestVipStatusAsync(String clientId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (VipManager.getInstance().isVip()) {
                    VipStatusManager.setVipStatus("1");
                } else {
                    VipStatusManager.setVipStatus("0");
                }

                JSONObject js = new JSONObject();
                try {
                    js.put("Action", "CheckVip");
                    // DeviceType is put as the number 3 here, while getCheckCastJson puts the
                    // string "3".
                    js.put("DeviceType", 3);
                    js.put("Name", MirrorCastApplication.getInstance().getDeviceName());
                    js.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
                    js.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
                    js.put("IsVIP", VipStatusManager.getVipStatus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a JSONException the message is still sent, with only the fields added
                // before the failure.
                String msg = js.toString();


                MirrorCastManager.getInstance().sendCustomMessage(clientId, msg);
            }
        }).start();
    }

    /**
     * Does the same work as requestVipStatusAsync, but the IP lookup and the send run on the
     * caller's thread.
     */
    public void requestVipStatus(String clientId) {
        if (VipManager.getInstance().isVip()) {
            vipStatus = "1";
        } else {
            vipStatus = "0";
        }

        JSONObject js = new JSONObject();
        try {
            js.put("Action", "CheckVip");
            js.put("DeviceType", 3);
            js.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            js.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            js.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            js.put("IsVIP", VipStatusManager.getVipStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = js.toString();
        MirrorCastManager.getInstance().sendCustomMessage(clientId, msg);
        Log.d("devtest，主线程修改，我发送消息，我是vip吗？", vipStatus);

    }
}
