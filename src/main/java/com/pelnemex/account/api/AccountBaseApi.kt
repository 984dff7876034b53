/*
 * Base for account HTTP APIs: each subclass sends requests to AccountConfig's passport URL, with
 * the app parameters added to the parent's common parameters.
 */
package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.account.config.AccountConfig
import com.zhy.http.okhttp.api.BaseHttpApi

abstract class AccountBaseApi : BaseHttpApi() {

    override fun getBaseUrl(): String {
        return AccountConfig.getPassportUrl2()
    }

    override fun commonParams(): MutableMap<String, String> {
        return CommonParams.addAppParams(super.commonParams())
    }
}
