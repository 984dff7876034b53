/*
 * DingTalk login that sends the authorization code from setCode, with client_id always taken from
 * the dingTalkAppId config value. getLoginType maps its provider name to "dingtalk".
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.account.AccountSdk
import com.pelnemex.auth.util.AppConfig2

class DingdingLogin():BaseAuthLogin(){
    private var code: String? = null
    fun setCode(authCode:String){
        this.code = authCode
    }

    override fun getProviderName(): String {
        return "dingding"
    }

    override fun clientId(): String {
       return AppConfig2.AppIds.dingTalkAppId
    }


    override fun getExtraParams(): Map<String, String> {
        val extra : MutableMap<String, String> = mutableMapOf();
        if (code != null) {
            extra["code"] = code!!
        }
        // In debug mode an extra login_type of "2" is added. Without a code set, only client_id
        // and this debug field are sent.
        if (AccountSdk.getInstance().isDebugEnabled) {
           extra["login_type"] = "2"
        }
        return extra
    }
 }
