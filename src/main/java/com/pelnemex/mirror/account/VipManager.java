/*
 * Wraps the shared VipInfoManager store and reports changes to java.util.Observable observers.
 * Every read goes straight to the store, so the result is always the current value. setVipInfo and
 * clearVipInfo notify observers. updateVipInfo with notify set to false changes the store without
 * telling anyone.
 */
package com.pelnemex.mirror.account;

import com.dratalor.commondata.VipInfoManager;
import com.dratalor.commondata.bean.VipInfo;

import java.util.Observable;

/**
 * 提供对VipInfo对象的访问、更新
 */
public class VipManager extends Observable {
    private static final String[] SUPPORTED_LANGUAGES = {"en", "hk", "tw", "pt", "es", "it", "fr", "ja", "nl", "de", "gr", "cz", "pl", "hu", "tr",
            "fi", "da", "no", "se", "sl"};

    private String TAG = "VipManager";

    /**
     * 获得单例对象
     */
    public static VipManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VipManager() {
    }

    private abstract static class InstanceHolder {
        public static final VipManager INSTANCE = new VipManager();
    }

    public void clearVipInfo() {
        VipInfoManager.INSTANCE.clearVipInfo();
        // Observable only delivers notifyObservers after setChanged, so dropping this line would
        // silence every observer.
        setChanged();
        notifyObservers();
    }

    /**
     * 获取vip信息
     */
    public VipInfo getVipInfo() {
        return VipInfoManager.INSTANCE.getVipInfo();
    }

    /**
     * 终身会员
     */
    public boolean isLifetime() {
        // True only when VIP info exists and its period type equals "lifetime". Missing info gives
        // false.
        return VipInfoManager.INSTANCE.getVipInfo() != null && VipInfoManager.INSTANCE.getVipInfo().getPeriodType().equals("lifetime");
    }

    /**
     * 是否为Vip
     */
    public boolean isVip() {
        try {
            // Only a status of exactly 1 counts as VIP. Null info, any other status, or an
            // exception while reading all give false.
            if (VipInfoManager.INSTANCE.getVipInfo() != null && VipInfoManager.INSTANCE.getVipInfo().getStatus() == 1) return true;
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * 当前没有vip信息
     */
    public boolean hasNoVipInfo() {
        return VipInfoManager.INSTANCE.getVipInfo() == null;
    }

    /**
     * 设置vip信息，并通知所有观察者
     */
    public void setVipInfo(VipInfo vipInfo) {
        // Always notifies, so observers hear about every set, even when the value has not changed.
        updateVipInfo(vipInfo, true);
    }

    /**
     * 更新vip信息，并可选择是否通知所有观察者
     *
     * @param notify  是否通知所有观察者
     */
    public void updateVipInfo(VipInfo vipInfo, boolean notify) {
        VipInfoManager.INSTANCE.setVipInfo(vipInfo);
        if (notify) {
            setChanged();
            notifyObservers();
        }
    }
}
