/*
 * Holds the login tokens, a User profile and a raw JSON string for one signed-in account. An
 * instance is built from the login framework's BaseUserInfo, either directly or by first parsing
 * JSON with Gson. Both paths go through transform. The class is Serializable with a fixed version
 * id, so saved copies stay readable while the fields keep their shape.
 */
package com.pelnemex.mirror.account.bean;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dratalor.commondata.bean.BaseUserInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Tokens and original_data start as empty strings rather than null. transform can still store
     * null if the BaseUserInfo holds null tokens.
     */
    private String identity_token = "";
    private String api_token = "";
    private String as_api_token = "";
    //用户信息
    private User user;

    //原始用户信息
    private String original_data = "";

    public UserInfo() {
    }

    /**
     * Returns null for null or empty input and for any failure during parsing or conversion.
     */
    public static UserInfo parse2Bean(String userInfoJson) {
        if (TextUtils.isEmpty(userInfoJson)) {
            return null;
        }
        try {
            Log.i("UserInfo", "json length:" + userInfoJson.length());
            UserInfo userInfo = new UserInfo();
            Gson gson = new Gson();
            BaseUserInfo baseUserInfo = gson.fromJson(userInfoJson, BaseUserInfo.class);
            // If the JSON is the literal null, Gson returns null and this call throws. The catch
            // below turns that into a null result.
            Log.i("UserInfo", baseUserInfo.toString());
            userInfo = userInfo.transform(baseUserInfo);
            Log.d("UserInfo", "user=" + userInfo.getUser());
            return userInfo;
        } catch (Exception e) {
            Log.e("UserInfo", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills this instance in place and returns it. The token fields take pbase's api and identity
     * tokens, while as_api_token and original_data keep their values.
     */
    private UserInfo transform(BaseUserInfo pbase) {
        this.api_token = pbase.getApi_token();
        this.identity_token = pbase.getIdentity_token();
        this.user = new User();
        // String.valueOf turns the user id into text whatever its declared type.
        this.user.setUser_id(String.valueOf(pbase.getUser_id()));
        this.user.setNickname(pbase.getNickname());
        this.user.setAvatar(pbase.getAvatar());
        this.user.setCountry_code(pbase.getCountry_code());
        this.user.setTelephone(pbase.getTelephone());
        this.user.setLanguage(pbase.getLanguage());
        this.user.setEmail(pbase.getEmail());
        this.user.setLast_login_time(pbase.getLast_login_time());
        return this;
    }

    /**
     * 转换登录框架的基础用户信息
     */
    public static UserInfo transformBaseUserInfo(BaseUserInfo baseUserInfo) {
        // baseUserInfo must not be null, because transform reads from it without a check.
        UserInfo userInfo = new UserInfo();
        userInfo = userInfo.transform(baseUserInfo);
        Log.d("UserInfo", "user=" + userInfo.getUser());
        return userInfo;
    }

    /**
     * Parses original_data as a JSON object and nests licenseInfo, parsed as an object, under
     * "license_info". If either string is not a JSON object, the exception is caught and
     * original_data keeps its old value. That includes the default empty original_data.
     */
    public void addLicenseInfo(String licenseInfo) {
        JSONObject json;
        try {
            json = new JSONObject(original_data);
            json.putOpt("license_info", new JSONObject(licenseInfo));
            setOriginal_data(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getApi_token() {
        return api_token;
    }

    public String getAs_api_token() {
        return as_api_token;
    }

    public String getIdentity_token() {
        return identity_token;
    }

    public String getOriginal_data() {
        return original_data;
    }

    /**
     * Picks the first non-empty value in this order: email, then telephone, then nickname. For
     * example, an empty email with telephone "123" gives "123". With no user, or all three empty,
     * it returns "".
     */
    public String getShowName() {
        if (user != null) {
            String email = user.getEmail();
            if (!TextUtils.isEmpty(email)) {
                return email;
            } else {
                String phone = user.getTelephone();
                if (!TextUtils.isEmpty(phone)) {
                    return phone;
                } else {
                    String nickName = user.getNickname();
                    if (!TextUtils.isEmpty(nickName)) {
                        return nickName;
                    }
                }
            }
        }
        return "";
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the same object as getUser.
     */
    public User getUserInfo() {
        return user;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public void setAs_api_token(String as_api_token) {
        this.as_api_token = as_api_token;
    }

    public void setIdentity_token(String identity_token) {
        this.identity_token = identity_token;
    }

    public void setOriginal_data(String original_data) {
        this.original_data = original_data;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "identity_token='" + identity_token + '\'' +
                ", api_token='" + api_token + '\'' +
                ", as_api_token='" + as_api_token + '\'' +
                ", user=" + (user != null ? user.toString() : "null") +
                ", original_data='" + original_data + '\'' +
                '}';
    }
}
