/*
 * Keeps the first Context passed to init and initializes storage, config and logging once with it;
 * later init calls are ignored while mContext is set. The shared instance comes from
 * WxCastCommonApplicationHolder.
 */
package com.pelnemex.wxcastcommonlib;

import android.content.Context;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.ConfigManager;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

public class WxCastCommonApplication {

    private static Context mContext;

    public static WxCastCommonApplication getInstance() {
        return WxCastCommonApplicationHolder.INSTANCE;
    }

    public static Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        if (mContext == null) {
            mContext = context;
            WxCastStorageUtil.init(context);
            ConfigManager.init(mContext);
            WXCastLog.init();
        }
    }
}
