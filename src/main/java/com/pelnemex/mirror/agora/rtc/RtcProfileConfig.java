/*
 * Holds a profile index that is 3 until AgoraEngine loads the saved value.
 */
package com.pelnemex.mirror.agora.rtc;

public class RtcProfileConfig {
    private int profileIndex;

    public RtcProfileConfig() {
        this.profileIndex = 3;
    }

    public void setProfileIndex(int profileIndex) {
        this.profileIndex = profileIndex;
    }


}
