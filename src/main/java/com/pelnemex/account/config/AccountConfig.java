/*
 * Builds strings for the account API: a bearer authorization value and the passport base URL. The
 * URL comes from a test override when one is set, otherwise from the log setting and the
 * distribution region.
 */
package com.pelnemex.account.config;

import android.text.TextUtils;

import com.pelnemex.account.AccountSdk;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CommonTestConfig;

/**
 * 账号模块接口配置
 */

public abstract class AccountConfig {

    /**
     * Plain concatenation, so a null token yields "Bearer null" rather than an exception.
     */
    public static String toBearerToken(String token) {
        return "Bearer " + token;
    }

    /**
     * 账号信息 根接口
     */
    public static String getPassportUrl2() {
        // A non-empty override wins over all four built-in hosts; a null or empty value falls
        // through.
        String baseUrl = CommonTestConfig.urlPrefix().getPassportUrl();
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        // With logging enabled the dev hosts are used, otherwise the production ones; in both
        // branches a mainland distribution picks the cn host.
        if (AccountSdk.getInstance().isLogEnabled()) {
            if (AppConfig.distribution().isMainland()) {
                return "https://dev-cn.api.example/base/passport";
            }
            return "https://dev-intl.api.example/base/passport";
        } else {
            if (AppConfig.distribution().isMainland()) {
                return "https://cn.api.example/base/passport";
            }
            return "https://intl.api.example/base/passport";
        }
    }

}
