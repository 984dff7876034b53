/*
 * Fetches VIP info for a user's API token and, once it arrives, stores it in VipManager and
 * optionally loads the cloud code. The fetch fills a LiveData that is observed from the main
 * thread.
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

public abstract class VipRefresher {

    public static void refreshVip(UserInfo info, boolean loadCloudCode){
        MutableLiveData<VipInfo> vipinfo1 = new MutableLiveData<>();
        MutableLiveData vipinfo2 = new MutableLiveData<>();
        VipApi vipApi = new VipApi();
        vipApi.withToken(info.getApi_token()).fetchVipInfoAsync(vipinfo1, vipinfo2 );

        // observeForever must be called on the main thread, so the registration is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            private void applyVipInfo(UserInfo info, VipInfo data){
                // Null values are ignored; each non-null one updates VipManager and, when asked,
                // reloads the cloud code.
                if (data != null) {
                    Logger.d("VipUtil", data.toString());
                    VipManager.getInstance().setVipInfo(data);
                    if (loadCloudCode){
                        CloudCodeLogic.loadUserCloudCode(info);
                    }
                }
            }

            @Override
            public void run() {
                vipinfo1.observeForever(data -> applyVipInfo(info, data));
            }
        });
    }
}
