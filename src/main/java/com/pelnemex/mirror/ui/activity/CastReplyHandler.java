/*
 * Handles custom messages sent to ChoiceMirrorActivity and acts on the PC's reply to a cast check.
 * Messages from any address other than the activity's deviceIp are ignored. The rest are parsed as
 * JSON, and only an Action of CheckCastReq is acted on. Code 0 sends the real mirror request to
 * the PC on a worker pool, codes -1 and -2 show a limit dialog whose button closes the activity,
 * and any other code does nothing.
 */
package com.pelnemex.mirror.ui.activity;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.dialog.CustomDialog;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

import org.json.JSONException;
import org.json.JSONObject;

    class CastReplyHandler implements CustomMsgCallback {
        /**
         * Supplies deviceIp, string resources, the fragment manager and finish() to the reply
         * handling.
         */
        final ChoiceMirrorActivity activity;

        CastReplyHandler(ChoiceMirrorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveCustomMsg(String ip, String customMsg) {
            // Replies from other connected devices fail this comparison and are dropped without
            // logging.
            if (activity.deviceIp.equals(ip)) {
                
                Logger.d("ChoiceMirrorActivity", "ip:" + activity.deviceIp + " msg:" + customMsg);
                
                try {
                    JSONObject object = new JSONObject(customMsg);
                    // getString and getInt throw JSONException when Action or Code is missing, so
                    // such a message ends in the catch below and is discarded.
                    if ("CheckCastReq".equals(object.getString("Action"))) {
                        
                        int code = object.getInt("Code");
                        Logger.d("ChoiceMirrorActivity", "code:" + code);
                        // Code 0 accepts the check that startMirroring sends to PCs reporting
                        // version 1717 or later, so only then is the mirror request itself sent,
                        // away from the calling thread.
                        if (code == 0) {
                            ThreadManager.getSinglePool("Mirror_StartCast").execute(() -> {
                                ChannelSocketServlet.sendMessage(activity.deviceIp, ChannelSocketServlet.getRequestMirrorToPcJson());
                            });
                            
                        } else if (code == -1) {
                            // The -1 dialog carries the app logo plus a title and hint, and the -2
                            // dialog below has only a title. In both, the button dismisses the
                            // dialog and finishes the activity.
                            CustomDialog customDialog = new CustomDialog();
                            customDialog.setLogoResId(R.mipmap.ic_welcom_logo);
                            customDialog.setButtonText(activity.getString(R.string.key_iKnow));
                            customDialog.setTitle(activity.getString(R.string.key_cast_vip_limit));
                            customDialog.setHint(activity.getString(R.string.key_cast_vip_limit_msg));
                            customDialog.setClickListener(() -> {
                                customDialog.dismiss();
                                activity.finish();
                                return null;
                            });
                            customDialog.show(activity.getSupportFragmentManager(), "limitDialog");
                        } else if (code == -2) {
                            CustomDialog customDialog = new CustomDialog();
                            customDialog.setButtonText(activity.getString(R.string.key_iKnow));
                            customDialog.setTitle(activity.getString(R.string.key_cast_vip_fullscreen));
                            customDialog.setClickListener(() -> {
                                customDialog.dismiss();
                                activity.finish();
                                return null;
                            });
                            customDialog.show(activity.getSupportFragmentManager(), "limitDialog");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        }
    }
