/*
 * Builds the JSON requests for the PPT socket peer: start, end, jump, mouse move, mouse position
 * query and phone info. Each one goes through sendMessage, which queues it on a named ThreadPools
 * pool, and PptSocketServlet.sendMessage delivers it there. Each builder adds an Action key plus
 * its fields. If a put throws, the error is printed and whatever was already added is still sent.
 */
package com.pelnemex.mirrorcast.screencast.process;

import android.os.Build;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;

import org.json.JSONException;
import org.json.JSONObject;

public class PptSender {
    private static String pptPoolName = "MSG_PPT_SINGLE_POOL_NAME";

    public static PptSender getInstance() {
        return InstanceHolder.instance;
    }

    private PptSender() {

    }

    private static abstract class InstanceHolder {
        public static final PptSender instance = new PptSender();
    }

    /**
     * Null tasks are ignored; everything else runs on the shared pool named by pptPoolName.
     */
    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        ThreadPools.getNamedPool(pptPoolName).execute(task);
    }

    public void requestMousePosition() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "GetMousePosition");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(jsonObject.toString());
    }

    /**
     * X and Y are sent as the integers given; any scaling is up to the caller.
     */
    public void sendMouseMove(int xScale, int yScale) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "MouseMove");
            jsonObject.put("X", xScale);
            jsonObject.put("Y", yScale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(jsonObject.toString());
    }

    public void requestPptEnd() {
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("Action", "ReqPPTEnd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(jsonObject1.toString());
    }


    /**
     * Type and Index are forwarded without range checks.
     */
    public void requestPptJump(int index, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "ReqPPTJump");
            jsonObject.put("Type", type);
            jsonObject.put("Index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(jsonObject.toString());
    }

    public void requestPptStart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "ReqPPTStart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(jsonObject.toString());
    }

    /**
     * Reports the device to the peer. ShowName is a fixed prefix followed by the model in
     * brackets, and manufacturer, model and brand are sent separately because Build exposes them
     * as distinct values.
     */
    public void sendPhoneInfo() {
        String phoneBrand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", "RespPhoneInfo");

            jsonObject.put("ShowName", "Castware" + "[" + model + "]");
            jsonObject.put("Manufacturer", phoneBrand);
            jsonObject.put("Model", model);
            jsonObject.put("Brand", brand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(jsonObject.toString());

    }

    /**
     * Sends carry no target and are handed to the servlet's broadcast-style sendMessage from the
     * pool thread; a null message is dropped.
     */
    public void sendMessage(final String message) {
        if (message == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PptSocketServlet.sendMessage(message);
            }
        };
        execute(runnable);
    }

}
