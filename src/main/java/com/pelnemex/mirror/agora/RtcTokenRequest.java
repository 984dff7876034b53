package com.pelnemex.mirror.agora;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the RTC token request: channel, user id and how long the token stays valid.
 */
public class RtcTokenRequest {
    @SerializedName("channel_name")
    private String channelName;
    private String uid;
    @SerializedName("expiretime_in_seconds")
    private int expireTimeInSeconds;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExpireTimeInSeconds(int expireTimeInSeconds) {
        this.expireTimeInSeconds = expireTimeInSeconds;
    }
}
