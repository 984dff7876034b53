package com.pelnemex.mirror.account.bean;

import java.io.Serializable;

/**
 * The cloud-cast code of this device as the support server hands it out: the code other devices
 * enter to cast here, and the Auth the gateway knows the device by. Cached by CloudAuthManager.
 */
public class CloudAuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String auth;
    private String name;
    private String region;

    public String getCode() {
        return code;
    }

    public String getAuth() {
        return auth;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }
}
