/*
 * Handles one custom message on the main thread, and only when it comes from the fragment's
 * current mirrorIp. A JSON object that has an Action key is read and otherwise ignored. An object
 * without one is checked for ResPCVip equal to 0. In that case a logged-in user with
 * sNotVipTipEnabled set is shown the fragment's WinNotVipDialog; otherwise a cancel-tip reply is
 * sent straight back to the peer.
 */
package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.account.LoginManager;
import com.pelnemex.mirror.constant.ChannelMsg;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.ui.activity.ScanningLoginActivity;
import com.pelnemex.mirror.ui.dialog.WinNotVipDialog;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

class CustomMsgTask implements Runnable {
    final CustomMsgReceiver receiver;
    final String ip;
    final String msg;

    CustomMsgTask(CustomMsgReceiver customMsgReceiver, String ipStr, String message) {
        receiver = customMsgReceiver;
        ip = ipStr;
        msg = message;
    }

    @Override
    public void run() {
        final CastingFragment outer = receiver.fragment;
        // Messages from any other peer are dropped.
        if (!outer.mirrorIp.equals(ip)) {
            return;
        }

        WXCastLog.d("CastingFragment", "ip:" + outer.mirrorIp + " msg:" + msg);
        //先判断是否是json数据
        try {
            JSONObject content = new JSONObject(msg);
            if (content.has("Action")) {
                content.getString("Action");
            } else {
                // Example: {"ResPCVip":0} takes this branch, while {"ResPCVip":1} or text without
                // the word does nothing. If the word appears but the key is missing, getInt throws
                // and the catch logs it.
                if (msg.contains("ResPCVip") && content.getInt("ResPCVip") == 0) {
                    if (LoginManager.getInstance().isLogin() && CastingFragment.sNotVipTipEnabled) {
                        // One dialog instance is kept on the fragment and reused; its open and
                        // cancel listeners are set again for every message.
                        if (outer.winNotVipDialog == null) {
                            outer.winNotVipDialog = new WinNotVipDialog();
                        }
                        outer.winNotVipDialog.setOpenListener(() -> {
                            ThreadPoolManager.getDefaultPool().execute(() -> ChannelSocketServlet.sendMessage(receiver.fragment.mirrorIp, ChannelMsg.getOpenVipMsg()));
                            ScanningLoginActivity.fromCasting = true;
                            if (AppConfig.distribution().isMainland()) {
                                receiver.fragment.startActivity(ScanningLoginActivity.class);
                            } else {
                                outer.winNotVipDialog.dismiss();
                            }
                            return null;
                        });
                        //暂不需要，点X关闭
                        outer.winNotVipDialog.setCancelListener(() -> {
                            MirrorCastManager.getInstance().sendCustomMessage(receiver.fragment.mirrorIp, ChannelMsg.getCancelVipTipMsg());
                            return null;
                        });
                        // The isAdded check stops a repeated message from showing the same
                        // instance twice.
                        if (!outer.winNotVipDialog.isAdded()) {
                            outer.winNotVipDialog.show(outer.getParentFragmentManager(), "winNotVip");
                        }
                        return;
                    }
                    // Not logged in, or the tip is disabled: the peer is told the tip was
                    // cancelled and nothing is shown.
                    MirrorCastManager.getInstance().sendCustomMessage(outer.mirrorIp, ChannelMsg.getCancelVipTipMsg());
                }
            }
        } catch (JSONException e) {
            // Text that is not valid JSON also ends up here and is only logged.
            e.printStackTrace();
        }
    }
}
