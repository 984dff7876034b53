package com.pelnemex.mirrorcast.manager;

/**
 * Live switches of the sender that the host app and the servlets share.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /** A receiver linked directly (linkType 1 or 2) and StartCast was sent at once. */
    public boolean directLinkStarted;
    /** The cast was started from a PC's QR code. */
    public boolean isPcQrCast;
    /** The host app checks the cast state over the socket. */
    public boolean socketCheckCastState;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether receivers may control this phone (the user's setting). */
    public boolean isControlEnabled() {
        return MirrorSettingManager.getInstance().isOpenControlService();
    }

    public void setUseH265(boolean useH265) {
        MirrorSettingManager.getInstance().setUseH265(useH265);
    }
}
