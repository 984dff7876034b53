/*
 * Google login that sends the token passed to setToken as id_token. client_id comes from
 * googleAppId and is left out when that value is null.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.AppConfig2

class GoogleLogin(): BaseAuthLogin()  {
    private var idToken: String? = null

    override fun getProviderName(): String {
        return "google"
    }

    override fun clientId(): String? {
        return AppConfig2.AppIds.googleAppId
    }
    fun setToken(idToken: String){
        this.idToken = idToken
    }
    override fun getExtraParams(): Map<String, String> {
        val extra : MutableMap<String, String> = mutableMapOf();
        // If setToken is not called before the login task runs, the request carries no token at
        // all.
        if (idToken != null) {
            extra["id_token"] = idToken!!
        }
        return extra
    }
   }
