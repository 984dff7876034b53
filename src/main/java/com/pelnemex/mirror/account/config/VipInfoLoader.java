/*
 * Requests VIP information for the user's api token and copies each non-null result into
 * VipManager, which notifies its observers. When asked, it also starts a cloud-code request after
 * each result.
 */
package com.pelnemex.mirror.account.config;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.vip.api.VipApi;
import com.dratalor.commondata.bean.VipInfo;

/**
 * VIP信息获取
 */
public abstract class VipInfoLoader {

    public static void loadVipInfo(UserInfo userInfo, boolean loadCloudCode) {
        final MutableLiveData<VipInfo> vipInfoLiveData = new MutableLiveData<>();
        MutableLiveData statusLiveData = new MutableLiveData<>();
        VipApi apiRequest = new VipApi();
        // userInfo must not be null, because its api token is read straight away.
        apiRequest.withToken(userInfo.getApi_token())
                .fetchVipInfoAsync(vipInfoLiveData, statusLiveData);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // LiveData.observeForever must be called on the main thread, so the observer is attached
        // through a main-looper Handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                vipInfoLiveData.observeForever(vipInfo -> {
                    // Null values are skipped, so no VIP update or cloud-code request follows
                    // them.
                    if (vipInfo != null) {
                        Logger.d("VipUtil", vipInfo.toString());
                        VipManager.getInstance().setVipInfo(vipInfo);
                        // This runs for every non-null value the LiveData emits, not only the
                        // first.
                        if (loadCloudCode) {
                            CloudCodeLoader.loadCloudCode(userInfo);
                        }
                    }
                });
            }
        });
    }
}
