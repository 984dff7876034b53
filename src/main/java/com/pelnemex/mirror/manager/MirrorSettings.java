package com.pelnemex.mirror.manager;

/**
 * The settings under the names the QR screen uses: whether the camera permission was asked for
 * before is SettingManager's camera-permission flag (the cast screens' name for it).
 */
public class MirrorSettings {

    private static class Holder {
        static final MirrorSettings instance = new MirrorSettings();
    }

    public static MirrorSettings getInstance() {
        return Holder.instance;
    }

    private MirrorSettings() {
    }

    /** Set when the AirPlay receive service (AirPlayNDSService) starts. */
    public boolean mirrorEnabled;

    /** True once the camera permission was asked for: the next refusal shows the settings hint. */
    public boolean isPermissionGuideShown() {
        return SettingManager.getInstance().isPermissionCamera();
    }

    public void setPermissionAsked(boolean asked) {
        SettingManager.getInstance().setPermissionCamera(asked);
    }
}
