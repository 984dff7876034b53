/* Stand-in for the QQ SDK (not served): the signed-in session's token (QQToken). */
package com.tencent.connect.auth;

public class c {
    public final String appId;
    public String accessToken;
    public String openId;
    public long expiresAt;

    public c(String appId) {
        this.appId = appId;
    }
}
