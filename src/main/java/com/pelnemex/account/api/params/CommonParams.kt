/*
 * Supplies the shared request data for the account APIs: app and product fields, device fields and
 * the bearer Authorization header. Each function writes into the map it is given and returns that
 * same map, so calls can be chained. The device values are read once, when the object is first
 * used.
 */
package com.pelnemex.account.api.params

import android.os.Build
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.LocalEnvUtil

object CommonParams {

    private val mOsName: String = Build.BRAND
    private val mOsVersion: String = Build.VERSION.RELEASE
    /**
     * Computed at object initialisation from the SDK's app context, so AccountSdk must already
     * hold a context the first time CommonParams is touched.
     */
    private val deviceID: String = DeviceUtil.getNewDeviceId(AccountSdk.getAppContext())

    /**
     * 拼网络请求额外的自带参数
     */
    fun addAppParams(params: MutableMap<String, String>): MutableMap<String, String> {
        params["product_id"] = AccountSdk.getInstance().proId2
        // An empty language from LocalEnvUtil falls back to "en".
        params["language"] = LocalEnvUtil.getLanguage().ifEmpty {
            "en"
        }
        params["cli_os"] = "android"
        params["app_type"] = AccountSdk.getInstance().appType2
        return params
    }

    /**
     * 拼网络请求额外的自带参数
     */
    fun addDeviceParams(params: MutableMap<String, String>): MutableMap<String, String> {
        // Blank device values are left out instead of being sent as empty fields.
        if (mOsName.isNotBlank()) {
            params["os_name"] = mOsName
        }
        if (mOsVersion.isNotBlank()) {
            params["os_version"] = mOsVersion
        }
        if (deviceID.isNotBlank()) {
            params["device_hash"] = deviceID
        }
        return params
    }

    /**
     * Mutates the given map; for token "abc" it sets "Authorization" to
     * AccountConfig.toBearerToken("abc"), and for null or "" it returns the map untouched.
     */
    fun addAuthHeader(headers: MutableMap<String, String>, token: String?): MutableMap<String, String> {
        if (!token.isNullOrEmpty()) {
            headers["Authorization"] = AccountConfig.toBearerToken(token)
        }
        return headers
    }
}
