/*
 * Facebook login that sends the token passed to setToken as access_token. client_id comes from
 * facebookAppId and is left out when that value is null.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.AppConfig2

class FacebookLogin(): BaseAuthLogin() {
    private var token: String? = null

    override fun getProviderName(): String {
        return "facebook"
    }

    override fun clientId(): String? {
        return AppConfig2.AppIds.facebookAppId
    }
    fun setToken(accessToken: String){
        this.token = accessToken
    }
    override fun getExtraParams(): Map<String, String> {
        val extra : MutableMap<String, String> = mutableMapOf();
        // If setToken is not called before the login task runs, the request carries no token at
        // all.
        if (token != null) {
            extra["access_token"] = token!!
        }
        return extra
    }

 }
