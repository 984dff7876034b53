/*
 * Chooses the payment API base URL and formats bearer tokens.
 */
package com.pelnemex.payment.config;

import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CommonTestConfig;
import com.pelnemex.payment.PaymentSdk;

public abstract class PaymentConfigs {
    /**
     * Checks in order: a non-empty test-config payment URL wins; otherwise the debug flag picks
     * the dev or non-dev hosts and the mainland flag picks the region, so debug on and not
     * mainland gives the devgw host.
     */
    public static String getBaseUrl() {
        String paymentUrl = CommonTestConfig.urlPrefix().getPaymentUrl();
        if (!TextUtils.isEmpty(paymentUrl)) {
         return paymentUrl;
        }
        if (PaymentSdk.getInstance().isDebug2()) {
            return AppConfig.distribution().isMainland() ? "https://devaw.api-host.example/base/payment" : "https://devgw.api-host.example/base/payment";
        }
        return AppConfig.distribution().isMainland() ? "https://aw.api-host.example/base/payment" : "https://gw.api-host.example/base/payment";
    }

    public static String bearerToken(String token) {
        return "Bearer " + token;
    }
}
