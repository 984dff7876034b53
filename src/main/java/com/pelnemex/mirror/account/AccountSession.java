package com.pelnemex.mirror.account;

import com.pelnemex.mirror.account.bean.CloudAuthInfo;

/**
 * The cloud-cast code and gateway Auth under the name the screens use: the one CloudAuthManager
 * instance, so the code set under either name is read under both.
 */
public class AccountSession extends CloudAuthManager {

    public static AccountSession getInstance() {
        return (AccountSession) CloudAuthManager.getInstance();
    }

    public CloudAuthInfo getCodeInfo() {
        return getAuthInfo();
    }

    public CloudAuthInfo getCastCodeInfo() {
        return getAuthInfo();
    }

    public CloudAuthInfo getLoginInfo() {
        return getAuthInfo();
    }

    /** Stores the "data" of the cloud-code answer. */
    public void setCloudCode(String cloudCode) {
        parseAndSetAuthInfo(cloudCode);
    }
}
