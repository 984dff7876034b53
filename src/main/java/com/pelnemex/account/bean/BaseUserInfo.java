/*
 * Holds two token strings and a user, which Gson maps to and from JSON and which Java
 * serialization can also carry.
 */
package com.pelnemex.account.bean;

import com.dratalor.commondata.bean.BaseUser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseUserInfo implements Serializable {

    /**
     * Gson reads and writes each field under the key in its annotation, so renaming a field leaves
     * the JSON format unchanged.
     */
    @SerializedName("identity_token")
    private String identity_token;
    @SerializedName("api_token")
    private String api_token;
    @SerializedName("user")
    private BaseUser user;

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

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    /**
     * The ternary avoids calling toString on a null user, and both tokens are printed in full.
     */
    @Override
    public String toString() {
        return "BaseUserInfo{" +
                "identity_token='" + identity_token + '\'' +
                ", api_token='" + api_token + '\'' +
                ", user=" + (user==null?"null":user.toString()) +
                '}';
    }
}
