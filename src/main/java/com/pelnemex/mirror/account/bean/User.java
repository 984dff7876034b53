package com.pelnemex.mirror.account.bean;

import java.io.Serializable;

/**
 * The signed-in user as UserInfo keeps it, filled from the login module's BaseUserInfo.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String nickname;
    private String avatar;
    private String country_code;
    private String telephone;
    private String language;
    private String email;
    private long last_login_time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
    }

    @Override
    public String toString() {
        return "User{user_id=" + user_id + ", nickname=" + nickname + "}";
    }
}
