package com.dratalor.commondata.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's VIP state as the VIP server returns it (GET /v2/vips): status (1 = VIP), expiry
 * time, remaining quota and the period type ("lifetime", "yearly", ...). Kept by VipDataStore.
 */
public class VipInfo implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("expired_at")
    private long expired_at;
    @SerializedName("quota")
    private long quota;
    @SerializedName("period_type")
    private String period_type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpiredAt() {
        return expired_at;
    }

    public void setExpiredAt(long expiredAt) {
        this.expired_at = expiredAt;
    }

    public long getQuota() {
        return quota;
    }

    public void setQuota(long quota) {
        this.quota = quota;
    }

    public String getPeriodType() {
        return period_type;
    }

    public void setPeriodType(String periodType) {
        this.period_type = periodType;
    }

    @Override
    public String toString() {
        return "VipInfo{status=" + status + ", expired_at=" + expired_at + ", quota=" + quota
                + ", period_type='" + period_type + "'}";
    }
}
