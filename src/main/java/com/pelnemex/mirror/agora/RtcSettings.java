package com.pelnemex.mirror.agora;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.mirror.GlobalApplication;

/**
 * The RTC share test's choices as indexes into RtcSettingActivity's lists (resolution, frame
 * rate, bitrate mode). Setters store at once; reload() reads the stored values again.
 */
public class RtcSettings {
    private static final String PREFS = "rtc_setting";

    private int resolutionIndex = 6;
    private int frameRateIndex = 3;
    private int bitrateIndex = 0;

    private static abstract class Holder {
        static final RtcSettings instance = new RtcSettings();
    }

    public static RtcSettings getInstance() {
        return Holder.instance;
    }

    private RtcSettings() {
        reload();
    }

    private SharedPreferences prefs() {
        return GlobalApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void reload() {
        SharedPreferences prefs = prefs();
        resolutionIndex = prefs.getInt("resolution_index", resolutionIndex);
        frameRateIndex = prefs.getInt("frame_rate_index", frameRateIndex);
        bitrateIndex = prefs.getInt("bitrate_index", bitrateIndex);
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public void setResolutionIndex(int index) {
        resolutionIndex = index;
        prefs().edit().putInt("resolution_index", index).apply();
    }

    public int getFrameRateIndex() {
        return frameRateIndex;
    }

    public void setFrameRateIndex(int index) {
        frameRateIndex = index;
        prefs().edit().putInt("frame_rate_index", index).apply();
    }

    public int getBitrateIndex() {
        return bitrateIndex;
    }

    public void setBitrateIndex(int index) {
        bitrateIndex = index;
        prefs().edit().putInt("bitrate_index", index).apply();
    }
}
