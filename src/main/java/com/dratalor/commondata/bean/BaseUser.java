/*
 * A serializable user profile record that Gson maps to and from JSON through SerializedName keys.
 * Each field has a plain getter and setter, hasPassword turns the integer flag into a boolean, and
 * toString prints every field.
 */
package com.dratalor.commondata.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or changing fields changes it.
 */
public class BaseUser implements Serializable {

    /**
     * The SerializedName values fix the JSON keys, so renaming a Java field alone does not change
     * the wire format. The snake_case names also shape the accessor names.
     */
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("country_code")
    private String country_code;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("email")
    private String email;
    @SerializedName("language")
    private String language;
    /**
     * created_at and last_login_time are stored as raw longs exactly as parsed, and this class
     * gives them no unit.
     */
    @SerializedName("created_at")
    private long created_at;
    @SerializedName("last_login_time")
    private long last_login_time;
    /**
     * An integer flag. Only hasPassword interprets it, and there only the value 1 counts as true.
     */
    @SerializedName("has_password")
    private int has_password;
    /**
     * status is kept as a plain int, and no values are given meaning in this class.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("device_id")
    private String device_id;
    @SerializedName("oauth_id")
    private String oauth_id;

    public String getAvatar() {
        return avatar;
    }

    public String getCountry_code() {
        return country_code;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEmail() {
        return email;
    }

    public int getHas_password() {
        return has_password;
    }

    public String getLanguage() {
        return language;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOauth_id() {
        return oauth_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * 0, 2, a negative value or an absent JSON key (which leaves the default 0) all give false.
     */
    public boolean hasPassword() {
        return has_password == 1;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHas_password(int has_password) {
        this.has_password = has_password;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOauth_id(String oauth_id) {
        this.oauth_id = oauth_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // String fields are single-quoted and the id fields are not, and a null field prints as
        // the text null. Telephone, email and the ids appear verbatim in the output.
        return "BaseUser{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", country_code='" + country_code + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", language='" + language + '\'' +
                ", created_at=" + created_at +
                ", last_login_time=" + last_login_time +
                ", has_password=" + has_password +
                ", status=" + status +
                ", user_id=" + user_id +
                ", device_id=" + device_id +
                ", oauth_id=" + oauth_id +
                '}';
    }
}
