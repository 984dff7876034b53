/*
 * Static helpers that read display size, package metadata, digests of an app's signing
 * certificate, the system version, the process name, manufacturer checks and device identifiers.
 * The device id path runs through getDeviceId, getNewDeviceId and getDeviceHash. The hash is
 * MD5.getMD5 of a 15-digit build string plus a per-install id, and it is cached in a static field
 * and in CommonCache so it is computed once. The id comes from Build.SERIAL below API 26;
 * otherwise it comes from preferences, the Android ID or a random UUID and is stored. IMEI and
 * Android ID are likewise kept in static fields once non-empty, and many lookups catch exceptions
 * and return a fallback value.
 */
package com.pelnemex.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.pelnemex.common.business.cache.CommonCache;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.safe.MD5;
import com.pelnemex.common.storage.PreferenceUtil;

import java.security.MessageDigest;
import java.util.UUID;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /** 存储自研unique id 的key，替换ANDROID_ID **/
    private static final String KEY_UNIQUE_ID = "KEY_UNIQUE_UUID";
    /** 存储系统提供的 ANDROID_ID 的key **/
    private static final String KEY_ANDROID_ID = "KEY_ANDROID_ID";
    /** 存储IMEI **/
    private static String IMEI = "";
    /** 存储ANDROID_ID **/
    private static String ANDROID_ID = "";
    /** 存储Device Hash **/
    private static String DEVICE_HASH = "";

    /**
     * 获取绘制视图的宽度,单位px
     * @param context 上下文
     * @return 视图宽度
     */
    public static int getWindowWidth(Context context) {
        // Comes from the given Context's resource DisplayMetrics, not from any view's measured
        // size.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取绘制视图的高度，单位px
     * @param context 上下文
     * @return 视图高度
     */
    public static int getWindowHeight(Context context) {
        // Same source as getWindowWidth.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 获取当前应用的程序名
     * @param context 上下文
     * @param packageName 包名
     * @return 程序名
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Starts as the package name, which is returned unchanged when the package is not found.
        String name = packageName;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            name = applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * @param context     上下文
     * @param packageName 包名
     * @return Android签名验证.
     */
    public static String getKeyMD5(Context context, String packageName) {
        String key = "";
        // An empty digest array here means the package, its signatures or the algorithm could not
        // be read.
        byte[] signatures = getAppSignature(context, packageName, "MD5");
        try {
            key = MD5.toHexString(signatures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * @param context     上下文
     * @param packageName 包名
     * @return Android签名验证.
     */
    public static String getKeyHash(Context context, String packageName) {
        String key = "";
        byte[] signatures = getAppSignature(context, packageName, "SHA1");
        try {
            // Flag 0 is Base64.DEFAULT, so unlike the hex helpers this returns the SHA1 digest as
            // Base64 text.
            key = Base64.encodeToString(signatures, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * @param context     上下文
     * @param packageName 包名
     * @return Android签名验证.
     */
    public static String getKeySHA256(Context context, String packageName) {
        String key = "";
        // Same steps as getKeyMD5, with the algorithm name SHA256 passed to MessageDigest.
        byte[] signatures = getAppSignature(context, packageName, "SHA256");
        try {
            key = MD5.toHexString(signatures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
    /**
     * @param context     上下文
     * @param packageName 包名
     * @return Android签名验证.
     */
    public static String getKeySHA1(Context context, String packageName) {
        String key = "";
        // Same digest as getKeyHash, but hex-encoded instead of Base64.
        byte[] signatures = getAppSignature(context, packageName, "SHA1");
        try {
            key = MD5.toHexString(signatures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 获取签名
     *
     * @param context     上下文
     * @param packageName 包名
     * @param algorithm   算法
     * @return 返回签名的指定算法数据
     */
    private static byte[] getAppSignature(Context context, String packageName, String algorithm) {
        // GET_SIGNATURES asks the package manager to fill packageInfo.signatures. Only the first
        // certificate is digested, so further ones do not change the result.
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md5 = MessageDigest.getInstance(algorithm);
                md5.update(signature.toByteArray());
                return md5.digest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the list is empty or any step throws, including an unknown package or
        // algorithm name.
        return new byte[0];
    }

    /**
     * 获取当前应用的版本号
     * @param context 上下文
     * @param packageName 包名
     * @return 版本号
     */
    public static String getAppVersion(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Falls back to the package name, not to an empty string, when the package is missing.
        String name = packageName;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获取当前应用的图标
     * @param context 上下文
     * @param packageName 包名
     * @return 图标
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return appInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package manager reports the name as not found.
        return null;
    }

    /**
     * 获取当前版本号
     * @param context 上下文
     * @return 当前版本号
     */
    public static String getVersionName(Context context) {
        // Stays null if the lookup throws.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前版本号
     * @param context 上下文
     * @return 当前版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the lookup throws; this is the integer code, not the version name.
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 判断是否为开发用户签名（本产品专属签名）
     * @param context 上下文
     * @return 是否为特定签名
     */
    public static boolean isDevKeySignature(Context context) {
        String getMD5 = getKeyMD5(context, context.getPackageName());
        // Compares the hex MD5 digest of this app's own first signing certificate with two fixed
        // hex strings.
        return "82a45919ce5501ac2bf4aee3679d793e".equals(getMD5) || "c1b6c487c08b5e15c4306f74a0f5fb88".equals(getMD5);
    }

    /**
     * 获取系统版本号
     * @return 系统版本号
     */
    public static int getSystemVersion() {
        // Parses the text before the first dot of the release string: 8.1.0 gives 8, and 13 gives
        // 13. A leading part that is not an integer throws NumberFormatException.
        return Integer.parseInt(android.os.Build.VERSION.RELEASE.split("\\.")[0]);
    }

    /**
     * 获取当前应用的进程名称
     * @param context 上下文
     * @return 进程名称
     */
    public static String getAppProcessName(Context context) {
        // Matches this process's pid against the running process list; an empty string is returned
        // when no entry matches.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return processName;
    }


    /** 获取device id
     * @param context context
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        final String deviceId;
        // Delegates through getNewDeviceId to the cached device hash, so repeated calls return the
        // same value.
        deviceId = getNewDeviceId(context);
        return deviceId;
    }

    /**
     * 获取新的Device id
     * @param context 上下文
     * @return 设备ID，MD5后的结果
     */
    public static String getNewDeviceId(Context context) {
        return getDeviceHash(context);
    }

    /**
     * Joins the 15-digit build string with the serial or per-install id and hashes the result via
     * MD5.getMD5, so the value changes only if either part changes.
     */
    private static String calculateDeviceHash(Context context) {
        String buildValue = calculateBuildValue(true);
        String uniqueId = getOrCreateSerialId(context);
        return MD5.getMD5(buildValue + uniqueId);
    }

    /**
     * Builds a digit string from the prefix 35, then each Build field's length mod 10, with a
     * fixed 9 after BRAND when the flag is set. For example, a BOARD of length 12 adds the digit
     * 2, and with the flag the result has 15 digits. Any exception returns the empty string.
     */
    private static String calculateBuildValue(boolean useElevendDigit) {
        try {
            StringBuilder bit = new StringBuilder();
            bit.append("35");
            bit.append(Build.BOARD.length() % 10);
            bit.append(Build.BRAND.length() % 10);
            if (useElevendDigit) {
                bit.append(9);
            }
            bit.append(Build.DEVICE.length() % 10);
            bit.append(Build.DISPLAY.length() % 10);
            bit.append(Build.HOST.length() % 10);
            bit.append(Build.ID.length() % 10);
            bit.append(Build.MANUFACTURER.length() % 10);
            bit.append(Build.MODEL.length() % 10);
            bit.append(Build.PRODUCT.length() % 10);
            bit.append(Build.TAGS.length() % 10);
            bit.append(Build.TYPE.length() % 10);
            bit.append(Build.USER.length() % 10);
            return bit.toString();
        } catch (Exception e) {
            Logger.e(TAG, "calculateBuildValue:" + e.getMessage());
            return "";
        }
    }

    public static String getDeviceSerial(Context context) {
        // Returns the same id used in the device hash; at API 26 and above, the first call creates
        // and stores it.
        return getOrCreateSerialId(context);
    }

    /**
     *
     * @param context 上下文
     * @return serialId
     */

    private static String getOrCreateSerialId(Context context) {
        // Below API 26, Build.SERIAL is returned directly and is never stored.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            return Build.SERIAL;
        } else {
            // A stored id wins, so once saved the value stays fixed across calls.
            String instanceId = PreferenceUtil.getInstance().getString("base_info",KEY_UNIQUE_ID,"");
            Logger.d(TAG, "instanceId CACHE: " + instanceId);
            if (!TextUtils.isEmpty(instanceId))
                return instanceId;
            String uid;
            // Prefers the Android ID; a random UUID is used only when no Android ID is available.
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                uid = androidId;
            } else {
                uid = UUID.randomUUID().toString();
                Logger.d(TAG, "instanceId UUID: " + uid);
            }
            try {
                // A failed save is logged and the id is still returned, so the next call may
                // create a different UUID.
                PreferenceUtil.getInstance().putString("base_info", KEY_UNIQUE_ID, uid);
            } catch (Exception e) {
                Logger.e(TAG, "getSerialId SAVE: " + e.getMessage());
            }
            return uid;
        }
    }

    private static String getDeviceHash(Context context) {
        // Checks three levels in turn: the static field, then CommonCache, then a fresh
        // calculation.
        if(!TextUtils.isEmpty(DEVICE_HASH)){
            return DEVICE_HASH;
        }
        String cacheHash = CommonCache.getDeviceHash(context);
        if (!TextUtils.isEmpty(cacheHash)) {
            DEVICE_HASH = cacheHash;
            Logger.d(TAG, "cache device hash: " + cacheHash);
            return cacheHash;
        }
        // The calculation and both stores run while holding the DeviceUtil class lock.
        synchronized (DeviceUtil.class) {
            String hash = calculateDeviceHash(context);
            DEVICE_HASH = hash;
            // Stored in CommonCache, which the check above reads first on later calls.
            CommonCache.saveDeviceHash(context, hash);
            Logger.d(TAG, "calculate device hash: " + hash);
            return hash;
        }
    }

    /**
     * 获取通用标识
     *
     * @param context activity
     * @return String
     */
    public static String getIMEI(Context context) {
        // Only a non-empty result is kept, so an empty one is looked up again on each call.
        if(!TextUtils.isEmpty(IMEI)) return IMEI;
        String imei = loadIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            IMEI = imei;
        }
        return imei;
    }

    private static String loadIMEI(Context context) {
        String deviceId = "";
        TelephonyManager tm = null;
        try {
            tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            // Above API 26 getImei is used, otherwise getDeviceId. An empty result then retries
            // with getDeviceId(0) for slot 0.
            if (android.os.Build.VERSION.SDK_INT > 26) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = tm.getDeviceId(0);
            }
        } catch (Exception e) {
            // Any exception is logged, and the value deviceId held at that point is returned.
            Logger.e(TAG, "loadIMEI fail：" + e.getMessage());
        }
        return deviceId;
    }


    /**
     * 获取Android id
     *
     * @param context activity
     * @return String
     */
    public static String getAndroidId(Context context) {
        // Keeps only a non-empty id, like getIMEI.
        if(!TextUtils.isEmpty(ANDROID_ID))return ANDROID_ID;

        String id = loadAndroidId(context);
        if(!TextUtils.isEmpty(id)){
            ANDROID_ID = id;
        }
        return id;
    }

    private static String loadAndroidId(Context context){
        String androidId = "";
        try{
            // A value saved in the base_info preferences wins over the system settings.
            androidId = PreferenceUtil.getInstance().getString("base_info",
                    KEY_ANDROID_ID,"");
            if(!TextUtils.isEmpty(androidId)){
                return androidId;
            }

            // Tries Settings.System first and falls back to Settings.Secure when that is empty. A
            // non-empty result is saved for later loads.
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.System.ANDROID_ID);

            if(TextUtils.isEmpty(androidId)){
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            if(!TextUtils.isEmpty(androidId)){
                PreferenceUtil.getInstance().putString("base_info", KEY_ANDROID_ID, androidId);
            }
            Logger.d(TAG, "loadAndroidId ANDROID_ID: "+androidId);
        }catch (Exception e){
            Logger.e(TAG, "loadAndroidId fail："+e.getMessage());
        }
        return androidId;
    }

    public static boolean isEMUI() {
       // Matches Build.MANUFACTURER case-insensitively against one fixed maker name; the three
       // checks below work the same way with other names.
       if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
           return true;
        } else {
           return false;
        }
    }

    public static boolean isMIUI() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVIVO() {
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOPPO() {
        if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    public static String[] getAllPermissions(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package is not found; otherwise returns the permission names
            // requested in its manifest.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return packageInfo.requestedPermissions;
    }
}
