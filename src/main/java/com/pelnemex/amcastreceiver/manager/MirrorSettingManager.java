/*
 * Caches the soft-decode flag in memory. It is loaded once from preferences when the single
 * instance is built, with false as the default. The setter writes the preference before updating
 * the cached value, and all access goes through getInstance.
 */
package com.pelnemex.amcastreceiver.manager;

import com.pelnemex.amcastreceiver.utils.PreferenceHelper;

public class MirrorSettingManager {
    private final String logTag = "MirrorSettingManager";

    private boolean softDecodeEnabled;

    private final String softDecodeKeyName = "softDecodeKey";

    private PreferenceHelper preferenceHelper;

    private void loadSoftDecodeSetting(){
        // Reads the key from the "amcast_receiver_setting_info" store, defaulting to false when
        // unset.
        softDecodeEnabled = preferenceHelper.getBoolean2("amcast_receiver_setting_info", softDecodeKeyName, Boolean.FALSE);
    }

    public boolean isSoftDecodeEnabled(){
        return softDecodeEnabled;
    }

    public void setSoftDecodeEnabled(boolean enable){
        // Persists the value first, then updates the field that the getter returns.
        preferenceHelper.putBoolean("amcast_receiver_setting_info", softDecodeKeyName, enable);
        softDecodeEnabled = enable;
    }

    private MirrorSettingManager() {
        preferenceHelper = PreferenceHelper.getInstance();
        loadSoftDecodeSetting();
    }

    public static MirrorSettingManager getInstance() {
        return MirrorSettingManager.InstanceHolder.INSTANCE;
    }

    private static abstract class InstanceHolder {
        static final MirrorSettingManager INSTANCE = new MirrorSettingManager();
    }

}
