package com.pelnemex.mirror.constant;

/**
 * The JSON messages the casting screen sends to a PC receiver over the channel socket, built by
 * CastJsonMessages.
 */
public abstract class ChannelMsg {

    /** Sent when a cast to a PC starts: asks the PC for its VIP state, answered by ResPCVip. */
    public static String getInitMsg() {
        return CastJsonMessages.getPcVipMessage();
    }

    /** The user chose to open VIP: the PC shows its scan-login code for the phone to scan. */
    public static String getOpenVipMsg() {
        return CastJsonMessages.getAskScanDialogMessage();
    }

    /** The user closed the not-VIP tip: the PC stops asking. */
    public static String getCancelVipTipMsg() {
        return CastJsonMessages.getCancelVipTipMessage();
    }
}
