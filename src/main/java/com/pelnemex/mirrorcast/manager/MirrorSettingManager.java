package com.pelnemex.mirrorcast.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

/**
 * The sender's cast settings, kept in the app's preferences ("mirror_cast_setting"), and a few
 * live flags of the running cast (the public fields).
 */
public final class MirrorSettingManager {

    private static final MirrorSettingManager INSTANCE = new MirrorSettingManager();

    /** The remote keyboard (InputControlService) is the active input. */
    public boolean castActive;
    /** Set from Wi-Fi state changes. */
    public boolean castMuted;
    /** The mirror client came over the network (not USB at 127.x). */
    public boolean isHighQuality;
    /** The receiver reported a landscape cast. */
    public boolean isLandscape;

    private boolean useNewDecode;

    private MirrorSettingManager() {
    }

    public static MirrorSettingManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = MirrorCastApplication.getContext();
        return context == null ? null : context.getSharedPreferences("mirror_cast_setting", Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getInt(key, def);
    }

    private void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    private boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** Bit rate factor: the encoder uses castBit * 600000 bit/s. */
    public float getCastBit() {
        SharedPreferences sp = prefs();
        return sp == null ? 8.33f : sp.getFloat("cast_bit", 8.33f);
    }

    public void setCastBit(float bit) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putFloat("cast_bit", bit).apply();
        }
    }

    public int getCastFps() {
        return getInt("cast_fps", 30);
    }

    public void setCastFps(int fps) {
        putInt("cast_fps", fps);
    }

    /** 0 smooth first, 1 quality first, 2 high quality. */
    public int getCastModel() {
        return getInt("cast_model", 0);
    }

    public void setCastModel(int model) {
        putInt("cast_model", model);
    }

    /** 0 LD, 1 SD, 2 HD, 3 FHD. */
    public int getCastQuality() {
        return getInt("cast_quality", 1);
    }

    public void setCastQuality(int quality) {
        putInt("cast_quality", quality);
    }

    public int getCastWidth() {
        return getInt("cast_width", 720);
    }

    public void setCastWidth(int width) {
        putInt("cast_width", width);
    }

    /** Key frame interval in seconds. */
    public int getIFrame() {
        return getInt("cast_iframe", 1);
    }

    public void setIFrame(int iFrame) {
        putInt("cast_iframe", iFrame);
    }

    public void setCastType(int castType) {
        putInt("cast_type", castType);
    }

    public String getDeviceId() {
        Context context = MirrorCastApplication.getContext();
        return context == null ? "" : DeviceUtil.getNewDeviceId(context);
    }

    /** Ports of the PC control helper, as {"IdlePorts":[{"port":n}...]}. */
    public String getPcControlPorts() {
        SharedPreferences sp = prefs();
        String def = "{\"IdlePorts\":[]}";
        return sp == null ? def : sp.getString("pc_control_ports", def);
    }

    public boolean isInputAuto() {
        return getBoolean("input_auto", true);
    }

    /** The user allows receivers to control this phone. */
    public boolean isOpenControlService() {
        return getBoolean("open_control_service", false);
    }

    public void setOpenControlService(boolean open) {
        putBoolean("open_control_service", open);
    }

    /** The app's accessibility service (remote touch) is running. */
    public boolean isOpenControllerService() {
        return OperateManager.wxControllerOpen;
    }

    public boolean isRecordAudio() {
        return getBoolean("record_audio", true);
    }

    public void setRecordAudio(boolean record) {
        putBoolean("record_audio", record);
    }

    public boolean isSavePowerModel() {
        return getBoolean("save_power_model", false);
    }

    /** Multi-cast: more than one receiver may mirror at once. */
    public boolean isScreenLocked() {
        return getBoolean("screen_locked", false);
    }

    public void setScreenLocked(boolean locked) {
        putBoolean("screen_locked", locked);
    }

    public boolean isUseH265() {
        return getBoolean("use_h265", false);
    }

    public void setUseH265(boolean use) {
        putBoolean("use_h265", use);
    }

    /** Do not disturb: notifications are cancelled while mirroring. */
    public boolean isVoidDisturb() {
        return getBoolean("void_disturb", false);
    }

    public void setUseNewDecode(boolean use) {
        useNewDecode = use;
    }
}
