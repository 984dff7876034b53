/*
 * One-key login that sends the token from setToken, along with a fixed country code and a fresh
 * random out_id. Its provider name maps to the backend type "flash", and API errors also close the
 * one-key screen.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.AppConfig2
import java.util.UUID

class QuickLogin() : BaseAuthLogin() {
    private var token: String? = null

    override fun getProviderName(): String {
         return "quicklogin"
    }

    override fun clientId(): String? {
        return AppConfig2.AppIds.oneKeyAppId
    }

    fun setToken(token: String){
        this.token = token
    }

    override fun getExtraParams(): Map<String, String> {
        val extra: MutableMap<String, String> = mutableMapOf();
        if (token != null) {
            extra["token"] = token!!
            extra["country_code"] = "CN"
            // A new UUID is drawn on each getExtraParams call, so every buildParams gives a
            // different out_id. Without a token, none of these three fields is added.
            extra["out_id"] = UUID.randomUUID().toString()
        }
        return extra
    }

}
