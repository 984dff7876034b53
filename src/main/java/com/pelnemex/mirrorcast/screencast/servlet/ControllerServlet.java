/*
 * Answers HTTP control requests and picks the action from the Key parameter. doGet, which
 * BaseServlet also uses for POST and OPTIONS, sets UTF-8 and CORS headers and calls handleRequest.
 * handleRequest answers OPTIONS preflights at once and handles authorization and AirPlay start
 * keys for POST to the root path before passing the key to handleCommand. handleCommand forwards
 * text input to the app's own input method through package-scoped broadcasts, switches or restores
 * the input method, and reports the package name or screen rotation. An exception is caught and
 * logged in doGet.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.AirPlayEvent;
import com.pelnemex.mirrorcast.manager.InputMethodChangeManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WindowUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerServlet extends BaseServlet {

    private final int port = 11118;
    /**
     * Fetched on the first getScreenRotation and reused by later requests to this servlet
     * instance.
     */
    WindowManager windowManager;

    public ControllerServlet() {
    }

    /**
     * OPTIONS gets status 200 with only the headers from doGet. For POST, keys on pathInfo "/" are
     * answered here and still passed to handleCommand, which has no case for them and writes
     * nothing more. GET goes straight to handleCommand.
     */
    private void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {

        String method = request.getMethod();
        String pathInfo = request.getPathInfo();
        String servletPath = request.getServletPath();


        if ("OPTIONS".equals(method)) {
            response.setStatus(200);
            return;
        }

        String key = request.getParameter("Key");
        WXCastLog.d("ControllerServlet", "method:" + method + "pathInfo:" + pathInfo + "servletPath:" + servletPath + "Key:" + key);

        if ("POST".equals(method)) {
            if ("/".equals(pathInfo)) {
                // PhoneCheckAuthorization answers "1" and PhoneRequestAuthorization answers "true"
                // without any check.
                if ("PhoneCheckAuthorization".equals(key)) {
                    writeResponse(response, "1");
                } else if ("PhoneRequestAuthorization".equals(key)) {
                    writeResponse(response, "true");
                } else if ("StartAirplay".equals(key)) {
                    WXCastLog.d("ControllerServlet", "StartAirplay");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("statue",1);
                        writeResponse(response, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String deviceIpAddress = request.getParameter("DeviceIPAdress");

                    request.getParameter("DeviceWiFiName");

                    String deviceName = request.getParameter("DeviceName");

                    String deviceUUID = request.getParameter("DeviceUUID");

                    DeviceModel deviceModel = new DeviceModel();
                    deviceModel.setDeviceUUID(deviceUUID);
                    deviceModel.setDeviceIp(deviceIpAddress);
                    deviceModel.setDeviceName(deviceName);
                    EventBus.getDefault().post(new AirPlayEvent(0, deviceModel));
                }
            }
            handleCommand(key, request, response);
        } else {
            Log.d("ControllerServlet", "key:" + key);
            handleCommand(key, request, response);
        }
    }

    /**
     * A switch on a String throws NullPointerException when Key is absent, and doGet catches and
     * logs it. A key with no case, including StartMirror, writes no body, so the client gets the
     * default 200 status with an empty reply.
     */
    private void handleCommand(String key, HttpServletRequest request, HttpServletResponse response) throws IOException {

        switch (key) {
            case "StartMirror":
                break;
            case "GetPackageName":

                String resp = buildPackageInfoJson();
                WXCastLog.d("ControllerServlet", "GetPackageName resp:" + resp);
                writeResponse(response, resp);
                break;
            // Works only when this app's input method is the default. Value is parsed as an
            // integer key code, so "65" gives 65, while a missing or non-numeric value leaves -1.
            // The code goes out in a broadcast limited to this package; otherwise the reply is
            // "no".
            case "InputChar":
                if (InputMethodChangeManager.getInstance().isOurInputDefault(MirrorCastApplication.getContext())) {
                    Intent intent = new Intent();
                    String value = request.getParameter("Value");
                    int code = -1;
                    try {
                        code = Integer.valueOf(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setAction("input_char_action");
                    intent.setPackage(MirrorCastApplication.getContext().getPackageName());
                    intent.putExtra("Code", code);
                    MirrorCastApplication.getContext().sendBroadcast(intent);
                    writeResponse(response, "yes");
                } else {
                    writeResponse(response, "no");
                }
                break;
            // Uses the same gate and replies as InputChar but passes Value as unparsed text;
            // InputTextReplace differs only in its action name.
            case "InputText":
                if (InputMethodChangeManager.getInstance().isOurInputDefault(MirrorCastApplication.getContext())) {
                    Intent intent = new Intent();
                    String value = request.getParameter("Value");
                    intent.setAction("input_text_action");
                    intent.setPackage(MirrorCastApplication.getContext().getPackageName());
                    intent.putExtra("Text", value);
                    MirrorCastApplication.getContext().sendBroadcast(intent);
                    writeResponse(response, "yes");
                } else {
                    writeResponse(response, "no");
                }
                break;
            case "InputTextReplace":
                if (InputMethodChangeManager.getInstance().isOurInputDefault(MirrorCastApplication.getContext())) {
                    Intent intent = new Intent();
                    String value = request.getParameter("Value");
                    intent.setAction("input_text_replace_action");
                    intent.setPackage(MirrorCastApplication.getContext().getPackageName());
                    intent.putExtra("Text", value);
                    MirrorCastApplication.getContext().sendBroadcast(intent);
                    writeResponse(response, "yes");
                } else {
                    writeResponse(response, "no");
                }
                break;
            // With automatic input switching off it answers "ok" without switching. Otherwise it
            // reports whether the switch to this app's input method succeeded.
            case "ApplyInput":
                WXCastLog.d("ControllerServlet", "do_Control_Msg key:" + key);
                if (!MirrorSettingManager.getInstance().isInputAuto()) {
                    writeResponse(response, "ok");
                    return;
                }
                if (InputMethodChangeManager.getInstance().switchToOurInput(MirrorCastApplication.getContext())) {
                    writeResponse(response, "ok");
                } else {
                    writeResponse(response, "No Permission packageName:" + MirrorCastApplication.getContext().getPackageName());
                }
                break;
            // The result of restoreOldInput picks the reply: 1 gives ok, -1 means no saved input
            // method, 0 means no permission. Any other value writes no body.
            case "CancelInput":
                WXCastLog.d("ControllerServlet", "do_Control_Msg key:" + key);
                int ret = InputMethodChangeManager.getInstance().restoreOldInput(MirrorCastApplication.getContext());
                if (ret == 1) {
                    writeResponse(response, "ok");
                } else if (ret == -1) {
                    writeResponse(response, "Old InputService is Empty");
                } else if (ret == 0) {
                    writeResponse(response, "No Permission");
                }
                break;
            case "isServiceStart":
                writeResponse(response, "ok");
                break;

            case "getScreenRotation":

                if (windowManager == null) {
                    windowManager = (WindowManager) MirrorCastApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                }
                // The rotation value from WindowUtil is written as a decimal string.
                writeResponse(response, WindowUtil.getDisplayRotation(windowManager) + "");
                break;

        }
    }

    /**
     * Produces {"PackageName":"<package>"}; a JSONException is swallowed, which would leave "{}".
     */
    private String buildPackageInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("PackageName", MirrorCastApplication.getContext().getPackageName());
        } catch (JSONException e) {
        }

        return json.toString();
    }


    /**
     * Null or empty text writes nothing and leaves the status unchanged. Otherwise it sets status
     * 200, Content-Length from the default-charset bytes, and Cache-Control max-age 24 * 60 * 60 =
     * 86400 seconds (one day). Closing the writer ends the body, and each request path calls this
     * at most once.
     */
    public static void writeResponse(HttpServletResponse response, String json) throws IOException {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        byte[] bytes = json.getBytes();

        response.setStatus(200);
        response.setContentLength(bytes.length);
        response.setHeader("Cache-Control", "max-age=" + 24 * 60 * 60);
        PrintWriter writer = response.getWriter();
        writer.write(json);
        writer.close();
    }

    /**
     * Headers are set before handleRequest so every reply, including an OPTIONS preflight, carries
     * the UTF-8 content type and the CORS headers. Any exception during handling is logged with
     * the method and paths and is not rethrown to the container.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {

        request.setCharacterEncoding("UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/html;charset=UTF-8");
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Methods", "POST,GET,OPTIONS");
        response.setHeader("Access-Control-Allow-Credentials", "true");
        response.setHeader("Access-Control-Allow-Headers", "Accept, Content-Type, Content-Range, Content-Disposition, Content-Description");
        response.setHeader("Server","airmore 1.0");

        try {
            handleRequest(request, response);
        } catch (Exception e) {
            request.getParameter("Key");
            WXCastLog.e(e, "request exception--> getMethod():" + request.getMethod() + " getPathInfo():" + request.getPathInfo() + " getServletPath():" + request.getServletPath());
        }
    }


}
