/*
 * Holds a serializable membership record as plain fields with getters and setters. It also has a
 * static helper that turns a period code string into a localized label read from string resources.
 * No method here interprets the int fields or relates them to each other, so any meaning of their
 * values lies with the code that fills and reads them.
 */
package com.pelnemex.mirror.account.bean;

import android.content.Context;

import com.pelnemex.mirror.R;

import java.io.Serializable;

public class VipInfo implements Serializable {
    /**
     * Period codes matched by getPeriodType; a string outside this set is passed back unchanged.
     */
    public static final String TRIAL = "trial";
    public static final String DAILY = "daily";
    public static final String MONTHLY = "monthly";
    public static final String QUARTERLY = "quarterly";
    public static final String YEARLY = "yearly";
    public static final String LIFETIME = "lifetime";

    private int durations;
    private int remain_days;
    private int will_expire;
    private String expire_time;
    private String license_type;
    private int allowed_device_count;
    private int is_activated;
    private int is_lifetime;
    private long begin_activated_time;
    private long expired_at;
    private int has_buy_extend;
    private String period_type;
    private int has_present;

    public int getDurations() {
        return durations;
    }

    public void setDurations(int durations) {
        this.durations = durations;
    }

    public int getRemain_days() {
        return remain_days;
    }

    public void setRemain_days(int remain_days) {
        this.remain_days = remain_days;
    }

    public int getWill_expire() {
        return will_expire;
    }

    public void setWill_expire(int will_expire) {
        this.will_expire = will_expire;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getLicense_type() {
        return license_type;
    }

    public void setLicense_type(String license_type) {
        this.license_type = license_type;
    }

    public int getAllowed_device_count() {
        return allowed_device_count;
    }

    public void setAllowed_device_count(int allowed_device_count) {
        this.allowed_device_count = allowed_device_count;
    }

    public int getIs_activated() {
        return is_activated;
    }

    public void setIs_activated(int is_activated) {
        this.is_activated = is_activated;
    }

    public int getIs_lifetime() {
        return is_lifetime;
    }

    public void setIs_lifetime(int is_lifetime) {
        this.is_lifetime = is_lifetime;
    }

    public long getBegin_activated_time() {
        return begin_activated_time;
    }

    public void setBegin_activated_time(long begin_activated_time) {
        this.begin_activated_time = begin_activated_time;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getHas_buy_extend() {
        return has_buy_extend;
    }

    public void setHas_buy_extend(int has_buy_extend) {
        this.has_buy_extend = has_buy_extend;
    }

    public String getPeriod_type() {
        return period_type;
    }

    public void setPeriod_type(String period_type) {
        this.period_type = period_type;
    }

    public int getHas_present() {
        return has_present;
    }

    public void setHas_present(int has_present) {
        this.has_present = has_present;
    }

    /**
     * Returns the localized label for a known period code, or the code itself when there is no
     * Context or the code is not one of the six constants. For example, "monthly" gives the text
     * of R.string.vip_monthly and "weekly" gives "weekly". A null vipType with a non-null context
     * throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static String getPeriodType(Context context, String vipType) {
        // Without a Context no resource can be read, so the raw code is returned as is, even when
        // it is null.
        if (context == null) {
            return vipType;
        }
        switch (vipType) {
            case TRIAL:
                return context.getString(R.string.key_vipTrial);
            case YEARLY:
                return context.getString(R.string.vip_yearly);
            case MONTHLY:
                return context.getString(R.string.vip_monthly);
            case QUARTERLY:
                return context.getString(R.string.vip_quarter);
            case DAILY:
                return context.getString(R.string.vip_daily);
            case LIFETIME:
                return context.getString(R.string.vip_life_time);
            // Unknown codes fall back to the raw string so callers still have something to show.
            default:
                return vipType;
        }
    }


}
