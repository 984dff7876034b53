package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.FacebookLogin
import com.pelnemex.common.logger.Logger
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Logs in with Facebook. One CallbackManager serves both the login call and onActivityResult, and
 * FacebookLoginCallback is registered on it once, when the object is first used. On success the
 * token is stored and startAuthLogin runs, which puts it into FacebookLogin through fillAuthLogin.
 * The host activity must forward its results to setOnActivityResult so that the callback runs.
 */
object FacebookLoginManager : BaseLoginManager(FacebookLogin()) {
    private var accessToken: String? = null
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        registerCallback()
    }

    private fun registerCallback() {
        try {
            // Exceptions are printed rather than thrown, so object creation does not fail. In that
            // case the login callbacks are not registered.
            LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback())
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
        // Any other Activity type does nothing, and no callback fires.
        if (activity is ComponentActivity) {
            with(LoginManager.getInstance()){
                // The current SDK session is cleared before a new read-permission login asking
                // only for public_profile.
                logOut()
                setAuthType("rerequest")
                logInWithReadPermissions(activity, callbackManager, listOf("public_profile"))
            }

        }
    }

    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as FacebookLogin)
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // The manager dispatches the result to FacebookLoginCallback. Errors are logged, not
            // rethrown.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            Logger.e(e, "FacebookLoginManager setOnActivityResult error 没接入facebook的就不用管")
        }
    }

    class FacebookLoginCallback : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // The token must be stored before startAuthLogin, because fillAuthLogin reads it
            // there.
            accessToken = result.accessToken.token
            startAuthLogin()
        }

        override fun onCancel() {
            doOnCancelCallback()
        }

        override fun onError(error: FacebookException) {
            doOnFailureCallback(error.toString(), error.message)
        }

    }

}
