/*
 * Keeps the receiver's settings in memory as one lazily created instance, reading them all from
 * three SharedPreferences files through PreferenceHelper when that instance is built. The device
 * id is created once and stored, so later launches read back the same value. Getters return the
 * values cached at load time. setMouseModel is the only method that changes a value, and it writes
 * to storage before updating the cache.
 */
package com.pelnemex.mirrorreceiver.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorreceiver.utils.PreferenceHelper;
import com.pelnemex.mirrorreceiver.vnc.config.VncConfig;

import java.util.UUID;

public class ReceiverSettingManager {

    private String deviceId;

    private final String logTag = "ReceiverSettingManager";

    private PreferenceHelper mPreference = PreferenceHelper.getInstance();
    private int mouseModel;
    private boolean show_mouse;
    private boolean controlPcFirstTips;

    private int drawType;//画笔类型
    private int drawColor;//画笔颜色
    private int drawPenSize;//画笔粗细

    private final String deviceIdKey = "MyDeviceID";
    private final String mouseModelKey = "mouse_model_key";
    private final String controlPcFirstTipsKey = "control_pc_first_tips_key";
    private final String show_mouse_key = "show_mouse_key";

    private final String drawTypeKey = "vnc_draw_type_key";//画笔类型
    private final String drawColorKey = "vnc_draw_color_key";//画笔颜色
    private final String drawPenSizeKey = "vnc_draw_pen_size_key";//画笔粗细

    public static ReceiverSettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads, and so runs the constructor, only on the first getInstance call,
     * which gives lazy creation under the JVM's thread-safe class initialisation.
     */
    private static abstract class SingletonHolder {
        public static final ReceiverSettingManager INSTANCE = new ReceiverSettingManager();
    }

    private ReceiverSettingManager() {
        loadSettings();
    }

    private String generateDeviceId() {
        String serial;

        // Builds a 15-character string: the prefix "35" followed by 13 digits, each the length of
        // a Build field modulo 10; for example, a BOARD of length 12 adds the digit 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 个


        try {
            // SERIAL is read by reflection as a static field, so the instance argument is null.
            // Any failure here, including a null value reaching toString, drops to the catch
            // branch.
            serial = Build.class.getField("SERIAL").get(null).toString();
            // The prefix string's hash becomes the UUID's high 64 bits and the serial's hash its
            // low 64 bits, so the same Build values and serial give the same id.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            return new UUID(m_szDevIDShort.hashCode(), -44165350).toString();
        }
    }

    private void loadSettings() {
        Log.d(logTag, "initData");

        deviceId = mPreference.getString3("base_info", deviceIdKey, "");
        // An absent key returns the empty default, so a first launch lands here. The new id is
        // saved at once so it stays the same across launches.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            mPreference.putString("base_info", deviceIdKey, deviceId);
        }

        // These defaults apply only when a key was never written: mouse hidden, first-use tips on,
        // mouse model 1.
        show_mouse = mPreference.getBoolean3("setting_info", show_mouse_key, false);
        controlPcFirstTips = mPreference.getBoolean3("setting_info", controlPcFirstTipsKey, true);
        mouseModel = mPreference.getInt3("setting_info", mouseModelKey, 1);

        drawType = mPreference.getInt3("other_info", drawTypeKey, 6);
        drawColor = mPreference.getInt3("other_info", drawColorKey, VncConfig.DEFAULT_DRAW_COLOR);
        drawPenSize = mPreference.getInt3("other_info", drawPenSizeKey, 2);
    }

    public int getDrawColor() {
        return drawColor;
    }

    public int getDrawPenSize() {
        return drawPenSize;
    }

    public int getDrawType() {
        return drawType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMouseModel() {
        return mouseModel;
    }

    public boolean isControlPcFirstTips() {
        return controlPcFirstTips;
    }

    public boolean isShowMouse() {
        return show_mouse;
    }

    public void setMouseModel(int model) {
        mPreference.putInt("setting_info", mouseModelKey, model);
        this.mouseModel = model;
    }
}
