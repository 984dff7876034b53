package com.pelnemex.mirror.manager;

/**
 * The phone-to-phone mirror state under the names the cast-code and Wi-Fi test screens use. Whether
 * the record-audio permission was asked for before is SettingManager's record-permission flag.
 */
public class MirrorManager {

    /** Set when the start message has gone to the receiver. */
    public boolean castReady;
    /** Set when a cast to a found device has begun. */
    public boolean isCasting;

    private static class Holder {
        static final MirrorManager instance = new MirrorManager();
    }

    public static MirrorManager getInstance() {
        return Holder.instance;
    }

    private MirrorManager() {
    }

    /** The permission was asked for before, so a refusal now shows the settings hint instead. */
    public boolean needsPermissionDialog() {
        return SettingManager.getInstance().isPermissionRecord();
    }

    public void setPermissionPending(boolean asked) {
        SettingManager.getInstance().setPermissionRecord(asked);
    }
}
