/*
 * Clears all local login state whenever a response comes back with status 401, then returns that
 * response unchanged. The request is always sent first, and only the response code decides whether
 * the account, VIP and session data and the RTC socket service are reset and a LogoutEvent is
 * posted.
 */
package com.pelnemex.mirror.http

import com.pelnemex.mirror.account.AccountManager
import com.pelnemex.mirror.account.AccountSession
import com.pelnemex.mirror.account.VipManager
import com.pelnemex.mirror.eventbus.event.LogoutEvent
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.service.RtcSocketService
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        //token过期
        if (response.code == 401) {
            AccountManager.getInstance().clear()
            VipManager.getInstance().clearVipInfo()
            AccountSession.getInstance().clear()
            RtcSocketService.stop()
            // A cast width of 1440 drops to 720 on logout; any other width is kept.
            if (SettingManager.getInstance().castWidth == 1440) {
                SettingManager.getInstance().setCastWidth(720)
            }
            EventBus.getDefault().post(LogoutEvent(0))
            SettingManager.getInstance().setShowCloudCastSafeTips(true)
        }
        return response
    }
}
