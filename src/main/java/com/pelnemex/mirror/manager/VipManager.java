/*
 * Reports this device's VIP state to a cast peer. It reads isVip() from the account-level
 * VipManager and stores it as "1" or "0" in a shared static string. It then sends a CheckVip JSON
 * message to the given IP through CastSenderManager.sendCustomMsg2. checkVip does this on the
 * caller's thread and logs the flag; checkVipAsync does the same on a new thread per call.
 */
package com.pelnemex.mirror.manager;

import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VipManager {

    /**
     * Shared by every instance and thread; starts as "0", and each check overwrites it before
     * building the message.
     */
    private static String isVip = "0";

    /**
     * Stores whatever string it is given, not only "1" or "0", and returns the stored value.
     */
    static String setVipFlag(String isSubscribed){
        isVip = isSubscribed;
        return isVip;
    }


    public static VipManager getInstance() {
        return VipManager.SingletonHolder.INSTANCE;
    }

    public void checkVipAsync(String ip){
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (com.pelnemex.mirror.account.VipManager.getInstance().isVip()) {
                    setVipFlag("1");
                } else {
                    setVipFlag("0");
                }

                // A JSONException stops the remaining puts, but the partly filled object is still
                // serialized and sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Action", "CheckVip");
                    jsonObject.put("DeviceType", 3);
                    jsonObject.put("Name", MirrorCastApplication.getInstance().getDeviceName());
                    jsonObject.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
                    jsonObject.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
                    jsonObject.put("IsVIP", isVip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = jsonObject.toString();
                CastSenderManager.getInstance().sendCustomMsg2(ip, msg);
            }
        }).start();
    }


    public void checkVip(String ip){
        if (com.pelnemex.mirror.account.VipManager.getInstance().isVip()) {
            isVip = "1";
        } else {
            isVip = "0";
        }

        // The same CheckVip payload as checkVipAsync, with IsVIP taken from the flag just written
        // above.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "CheckVip");
            jsonObject.put("DeviceType", 3);
            jsonObject.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            jsonObject.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()));
            jsonObject.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            jsonObject.put("IsVIP", isVip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = jsonObject.toString();
        CastSenderManager.getInstance().sendCustomMsg2(ip, msg);

        Log.d("devtest，主线程修改，我发送消息，我是vip吗？",isVip);
    }


    /**
     * INSTANCE is built once, when getInstance first loads this holder class.
     */
    private abstract static class SingletonHolder {
        public static final VipManager INSTANCE = new VipManager();
    }


}
