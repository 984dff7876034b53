/*
 * QQ login that sends the token and three identifiers set through setLoginInfo. It adds client_id
 * from qqAppId when that value is non-null, plus a debug-only login_type.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.account.AccountSdk
import com.pelnemex.auth.util.AppConfig2

class QqLogin(): BaseAuthLogin(){
    private var accessToken: String? = null
    private var unionId: String? = null
    private var openId: String? = null
    private var appId: String? = null

    override fun getProviderName(): String {
        return "qq"
    }

    override fun clientId(): String? {
        return AppConfig2.AppIds.qqAppId
    }

    /**
     * Parameters are ordered token, appId, unionId, openId, so positional callers must keep
     * unionId before openId.
     */
    fun setLoginInfo(
        token: String,
        appId: String,
        unionId: String,
        openId: String,
    ) {
        this.accessToken = token
        this.appId = appId
        this.openId = openId
        this.unionId = unionId
    }

    override fun getExtraParams(): Map<String, String> {
        val extra: MutableMap<String, String> = mutableMapOf();
        // Each of the four fields is added only if set, so before setLoginInfo none of them is
        // sent. Their keys are access_token, appid, openid and unionid.
        if (accessToken != null) {
            extra["access_token"] = accessToken!!
        }
        if (appId != null) {
            extra["appid"] = appId!!
        }
        if (openId != null) {
            extra["openid"] = openId!!
        }
        if (unionId != null) {
            extra["unionid"] = unionId!!
        }
        // The debug flag is read when the parameters are built, which happens when the login task
        // runs.
        if (AccountSdk.getInstance().isDebugEnabled) {
           extra["login_type"] = "2"
        }
        return extra
    }
 }
