/*
 * Builds QR code bitmaps through the HMS scan kit, optionally with a centred logo. It also
 * assembles device and screen-cast descriptions. buildCastInfo reuses a process-wide session id,
 * created from the clock on first use, and reports the screen size in dp; buildDeviceInfo reports
 * raw pixels and density. encodeIpToHex compacts an IPv4 address into hex digits.
 */
package com.pelnemex.mirror.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirrorcast.ScreenCastInfo;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.vnc.bean.DeviceInfo;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScanBase;

import me.goldze.mvvmhabit.utils.KLog;

public abstract class QrCodeUtil {
    /**
     * Shared across calls: empty means buildCastInfo will create one, and once it is set every
     * later cast info carries the same value.
     */
    public static String sessionId = "";

    public static Bitmap createQrBitmap(String content, int width, int height) {
        Bitmap bitmap = null;
        // Empty or null content, or a WriterException from the scan kit, yields null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            bitmap = ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, width, height, null);
        } catch (WriterException e) {
            Log.e("buildBitmap", e.getMessage());
        }
        return bitmap;
    }

    public static Bitmap createQrBitmapWithLogo(String content, int width, int height, Bitmap logo) {

        Bitmap qrBitmap = createQrBitmap(content, width, height);
        if (qrBitmap == null) {
            return null;
        }
        //如果有logo图片，就合并起来、反之直接返回生成的二维码
        if (logo != null) {
            int qrWidth = qrBitmap.getWidth();
            int qrHeight = qrBitmap.getHeight();

            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();

            // A zero-sized QR image gives null, while a zero-sized logo just returns the plain
            // code.
            if (qrWidth == 0 || qrHeight == 0) {
                return null;
            }
            if (logoWidth == 0 || logoHeight == 0) {
                return qrBitmap;
            }

            //logo大小为二维码的1/5
            float scaleFactor = qrWidth * 1.0f / 5 / logoWidth;
            //画最终的二维码
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(qrBitmap, 0, 0, null);
                // The earlier scaleFactor makes the logo one fifth of the QR width, and scaling
                // about the centre shrinks the logo, drawn at its unscaled centred spot, toward
                // the middle. For example, a 500 px code with a 200 px logo gives 0.5, and the
                // logo drawn at 150..350 lands at 200..300, 100 px wide. Height uses the same
                // factor, so the logo keeps its aspect.
                canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);
                //画logo
                canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
                return bitmap;
            } catch (Exception e) {
                // Any drawing failure returns null rather than the plain code.
                e.getStackTrace();
            }
            return null;
        }

        return qrBitmap;
    }

    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setId(DeviceUtil.getNewDeviceId(context));
        deviceInfo.setManufacturer(Build.MANUFACTURER.toLowerCase());
        deviceInfo.setName(GlobalApplication.deviceName);
        // With a null context only the id, manufacturer and name are set.
        if (context != null) {
            deviceInfo.setIp(NetWorkUtil.getIpAddress(context));
            try {
                Context appContext = context.getApplicationContext();
                WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(metrics);
                float width;
                float height;
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                // Gives raw pixels and density as floats, for example "1080.0*2400.0-2.75".
                deviceInfo.setDevice(width + "*" + height + "-" + metrics.density);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    public static ScreenCastInfo buildCastInfo(Context context) {
        ScreenCastInfo info = new ScreenCastInfo();
        // Created once from the current time in milliseconds; setting the static field back to
        // empty makes the next call create a new one.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
        info.setSessionId(sessionId);
        info.setDeviceId(DeviceUtil.getNewDeviceId(context));
        info.setManufacturer(Build.MANUFACTURER.toLowerCase());
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setName(GlobalApplication.deviceName);
        info.setPort(MirrorWebService.port);
        info.setVersion(GlobalApplication.getVersionName());
        if (context != null) {
            info.setIp(NetWorkUtil.getIpAddress(context));
            try {

                Context appContext = context.getApplicationContext();
                WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(metrics);
                float width;
                float height;
                float density;
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                density = metrics.density;
                // Converts to dp and truncates to a whole number: round(2400 / 2.75 * 1000) =
                // 872727, and integer division by 1000 gives 872, stored as 872.0, so the device
                // string reads like "392.0*872.0".
                height = Math.round(height / density * 1000f) / 1000;
                width = Math.round(width / density * 1000f) / 1000;
                info.setDevice(width + "*" + height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public static String encodeIpToHex(String localIp) {
        try {
            String[] ipParts = localIp.split("\\.");
            if (Integer.parseInt(ipParts[0]) == 192 && Integer.parseInt(ipParts[1]) == 168) {
                return String.format("%02X", Integer.parseInt(ipParts[2])) + String.format("%02X", Integer.parseInt(ipParts[3]));
            } else {
                return String.format("%02X", Integer.parseInt(ipParts[0])) +
                        String.format("%02X", Integer.parseInt(ipParts[1])) +
                        String.format("%02X", Integer.parseInt(ipParts[2])) +
                        String.format("%02X", Integer.parseInt(ipParts[3]));
            }

        } catch (Exception e) {
            // Null input, too few parts or a non-numeric octet all end here with an empty string.
            KLog.e("CreateCode", "错误的IP格式");
            return "";
        }
    }
}
