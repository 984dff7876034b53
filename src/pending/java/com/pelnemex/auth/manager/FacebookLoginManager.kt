package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.FacebookLogin
import com.pelnemex.common.logger.Logger
import com.facebook.j
import com.facebook.login.w
import com.facebook.login.y
import com.facebook.m
import com.facebook.p

object FacebookLoginManager : BaseLoginManager(FacebookLogin()) {
    private var accessToken: String? = null
    /**
     * The same callbackManager must be passed both to login and to setOnActivityResult, so that
     * results reach FacebookLoginCallback.
     */
    private var callbackManager: j = j.b.a()

    init {
        registerCallback()
    }

    private fun registerCallback() {
        // Errors are only printed here. If registration fails, later results have no callback to
        // reach.
        try {
            w.c.c().x(callbackManager, FacebookLoginCallback())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fillAuthLogin(authLogin: FacebookLogin): Boolean {
        if (accessToken.isNullOrEmpty()) {
            return false
        } else {
            authLogin.setToken(accessToken!!)
        }
        return true
    }

    override fun doPlatformLogin(activity: Activity) {
        // Other activity types start nothing and get no callback.
        if (activity is ComponentActivity) {
            with(w.c){
                c().t()
                c().A("rerequest")
                c().s(activity, callbackManager, listOf("public_profile"))
            }

        }
    }

    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as FacebookLogin)
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Every activity result is forwarded. If an app has not set up Facebook, the error is
            // logged and ignored.
            callbackManager.a(requestCode, resultCode, data)
        } catch (e: Exception) {
            Logger.e(e, "FacebookLoginManager setOnActivityResult error 没接入facebook的就不用管")
        }
    }

    class FacebookLoginCallback : m<y> {
        override fun onSuccess(result: y) {
            // This is stored before startAuthLogin, which reads it through fillAuthLogin.
            accessToken = result.a().p()
            startAuthLogin()
        }

        override fun onCancel() {
            doOnCancelCallback()
        }

        override fun a(error: p) {
            doOnFailureCallback(error.toString(), error.message)
        }

    }

}
