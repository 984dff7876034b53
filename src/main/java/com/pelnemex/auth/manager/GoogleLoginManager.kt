/*
 * Logs in with Google Sign-In. The options are built once, requesting an ID token for the
 * configured app id and the email. doPlatformLogin signs out and then launches the sign-in intent
 * with request code 100. setOnActivityResult reads the account for that code and stores its ID
 * token, and startAuthLogin then puts the token into GoogleLogin.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.pelnemex.account.base.StringIds
import com.pelnemex.auth.thirdlogin.BaseAuthLogin
import com.pelnemex.auth.thirdlogin.GoogleLogin
import com.pelnemex.auth.util.AppConfig2
import com.pelnemex.auth.util.AppInstallChecker
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleLoginManager : BaseLoginManager(GoogleLogin()) {
    private lateinit var signInOptions: GoogleSignInOptions
    private var idToken: String? = null

    init {
        buildSignInOptions()
    }

    /**
     * Code 100 must match the check in setOnActivityResult, or the result is ignored.
     */
    private fun startSignInIntent(client: GoogleSignInClient, activity: Activity, task: Task<*>) {
        val signInIntent = client.signInIntent
        activity.startActivityForResult(signInIntent, 100)
    }

    private fun buildSignInOptions() {
        signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(AppConfig2.AppIds.googleAppId)
            .requestEmail()
            .build()
    }

    override fun setAndCheckAuthLoginParam(authLogin: BaseAuthLogin): Boolean {
        return fillAuthLogin(authLogin as GoogleLogin)
    }

    fun fillAuthLogin(authLogin: GoogleLogin): Boolean {
        if (idToken.isNullOrEmpty()) {
            return false
        } else {
            authLogin!!.setToken(idToken!!)
        }
        return true
    }

    override fun doPlatformLogin(activity: Activity) {
        // Without Google Play services only a toast is shown, and no callback fires.
        if (!AppInstallChecker.isGmsInstalled(activity)) {
            Toast.makeText(activity, StringIds.account__not_install_google_services, Toast.LENGTH_SHORT).show()
            return
        }

        val client = GoogleSignIn.getClient(activity, signInOptions!!)
        // The sign-in intent starts only after sign-out completes. The listener is bound to the
        // activity's lifecycle.
        client.signOut().addOnCompleteListener(activity) { task: Task<Void?>? ->
            startSignInIntent(client, activity, task!!)
        }
    }

    fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            // This yields the account. On an ApiException it reports the error and returns from
            // the whole method.
            val acct = try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                var result: GoogleSignInAccount? = null
                result = task.getResult(ApiException::class.java)
                result
            } catch (e: ApiException) {
                e.printStackTrace()
                // sign-in cancelled
                if (e.statusCode == 12501) {
                    doOnCancelCallback()
                    return
                }
                // Any status code other than the cancel code becomes a failure, with the code as
                // text. For example, 7 becomes "7".
                doOnFailureCallback(e.statusCode.toString(), e.message)
                return
            }
            if (acct != null) {
                // The ID token may be null. fillAuthLogin then returns false, and startAuthLogin
                // reports AccountIsNull.
                idToken = acct.idToken
                startAuthLogin()
            } else {
                doOnAccountIsNullCallback()
            }

        }
    }

}
