package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.account.config.AccountConfig

abstract class AccountBaseApi : com.zhy.http.okhttp.api.a() {

    override fun getBaseUrl(): String {
        return AccountConfig.getPassportUrl2()
    }

    override fun commonParams(): MutableMap<String, String> {
        // App-wide parameters are merged onto whatever the superclass returns.
        return CommonParams.addAppParams(super.commonParams())
    }
}
