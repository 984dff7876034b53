package com.dratalor.commondata.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the passport server returns it (v2, flat): the user's fields (BaseUser)
 * and the tokens beside them. Kept by LoginDataStore.
 */
public class BaseUserInfo extends BaseUser {

    @SerializedName("identity_token")
    private String identity_token;
    @SerializedName("api_token")
    private String api_token;

    public String getIdentity_token() {
        return identity_token;
    }

    public void setIdentity_token(String identity_token) {
        this.identity_token = identity_token;
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    @Override
    public String toString() {
        return "BaseUserInfo{identity_token='" + identity_token + "', api_token='" + api_token + "', " + super.toString() + "}";
    }
}
