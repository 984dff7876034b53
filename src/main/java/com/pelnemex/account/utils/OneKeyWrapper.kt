/*
 * Reaches the optional one-key login SDK class purely through reflection, so the app runs whether
 * or not that class is packaged. The object's init loads the class and creates one instance. Every
 * public method first checks isAvailable and returns a neutral value when the SDK is absent. Each
 * call looks up the target method by name, invokes it on the shared instance and swallows any
 * exception, logging the exception's class name and returning the same fallback.
 */
package com.pelnemex.account.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log

/**
 * OneKeyUtil 的包装层，通过反射调用其方法，SDK 不可用时直接返回
 */
object OneKeyWrapper {

    /**
     * This is set only when both loading and instantiation succeed, so a non-null value means
     * sdkInstance holds the created instance.
     */
    private var sdkClass: Class<*>? = null
    private var sdkInstance: Any? = null

    init {
        // Runs once, on first access to the object. A missing class or a failing no-argument
        // constructor leaves sdkClass null from then on.
        sdkClass = try {
            val clazz = Class.forName("com.pelnemex.onekeyjni.onekeysdk.OneKeyUtil")
            sdkInstance = clazz.newInstance()
            clazz
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun isAvailable(): Boolean = sdkClass != null

    /**
     * 获取 SIM 运营商类型
     * @return 运营商类型，不可用或调用失败时返回空字符串
     */
    @JvmStatic
    fun getOperatorType(context: Context): String {
        // Returns an empty string both when the SDK is absent and when the call fails. That
        // includes a null result, because the cast to String then throws inside the try.
        if (!isAvailable()) return ""
        return try {
            val method = sdkClass!!.getMethod("getOperatorType", Context::class.java)
            method.invoke(sdkInstance, context).also {
                Log.d("OneKeyUtil", "getOperatorType invoke over!")
            } as String
        } catch (e: Exception) {
            // Errors thrown by the SDK arrive here wrapped in InvocationTargetException, so the
            // logged simple name is that wrapper, not the cause.
            Log.e("OneKeyUtil", "getOperatorType ${e.javaClass.simpleName}")
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun initSDK(application: Application) {
        if (!isAvailable()) return
        try {
            val method = sdkClass!!.getMethod("initSDK", Application::class.java)
            method.invoke(sdkInstance, application)
            Log.d("OneKeyUtil", "initOneKeySDK over!")
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "initOneKeySDK ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    fun preparePhoneNumber() {
        if (!isAvailable()) return
        try {
            val method = sdkClass!!.getMethod("preparePhoneNumber")
            method.invoke(sdkInstance)
            Log.d("OneKeyUtil", "preparePhoneNumber over!")
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "preparePhoneNumber ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    fun agreeAndLogin() {
        if (!isAvailable()) return
        try {
            val method = sdkClass!!.getMethod("agreeAndLogin")
            method.invoke(sdkInstance)
            Log.d("OneKeyUtil", "agreeAndLogin invoke over!")
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "agreeAndLogin ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    fun setCheckBoxValue(checked: Boolean) {
        if (!isAvailable()) return
        try {
            // Boolean::class.java is the primitive boolean type, so the SDK method must declare a
            // primitive boolean parameter to be found.
            val method = sdkClass!!.getMethod("setCheckBoxValue", Boolean::class.java)
            method.invoke(sdkInstance, checked)
            Log.d("OneKeyUtil", "setCheckBoxValue over!")
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "setCheckBoxValue ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    fun setLoadingVisibility(visible: Boolean) {
        if (!isAvailable()) return
        try {
            val method = sdkClass!!.getMethod("setLoadingVisibility", Boolean::class.java)
            method.invoke(sdkInstance, visible)
            Log.d("OneKeyUtil", "setLoadingVisibility over!")
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "setLoadingVisibility ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    fun isPrepared(): Boolean {
        // Both an absent SDK and any failure during the call give false.
        if (!isAvailable()) return false
        return try {
            val method = sdkClass!!.getMethod("isPrepared")
            method.invoke(sdkInstance).also {
                Log.d("OneKeyUtil", "isPrepared invoke over!")
            } as Boolean
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "isPrepared ${e.javaClass.simpleName}")
            false
        }
    }

    fun finishActivity() {
        if (!isAvailable()) return
        try {
            val method = sdkClass!!.getMethod("finishActivity")
            method.invoke(sdkInstance)
            Log.d("OneKeyUtil", "finishActivity invoke over!")
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "finishActivity ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    fun oneKeyLogin(
        activity: Activity,
        hasBeenLogin: Boolean, isReAuth: Boolean,
        loginCallback: () -> Unit, currentLoginCallback: () -> Unit,
        privacyCallback: (Int, Int) -> Unit
    ): Boolean {
        if (!isAvailable()) return false
        return try {
            // The lookup is by name only and takes the last public startLogin. Arguments are
            // passed in the order shown, with the Kotlin lambdas as function objects, so that
            // method's signature must match.
            val method = sdkClass!!.methods.lastOrNull { it.name == "startLogin" }
            method?.invoke(sdkInstance, activity, hasBeenLogin, isReAuth, loginCallback, currentLoginCallback, privacyCallback)
            Log.e("OneKeyUtil", "oneKeyLoginTry invoke over!")
            // True means no exception occurred. If no startLogin method exists, nothing is invoked
            // and true is still returned.
            true
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "oneKeyLoginTry ${e.javaClass.simpleName}")
            e.printStackTrace()
            false
        }
    }

    fun oneKeyBind(
        activity: Activity,
        oauthId: String, userId: String, token: String,
        checked: Boolean, isAgreement: Boolean,
        loginCallback: () -> Unit, currentLoginCallback: () -> Unit,
        privacyCallback: (Int, Int) -> Unit,
        bindCallback: ((String, Map<String, String>) -> Unit)?
    ): Boolean {
        if (!isAvailable()) return false
        return try {
            // Uses the same name-only lookup for startBind. bindCallback may be null and is passed
            // through as it is.
            val method = sdkClass!!.methods.lastOrNull { it.name == "startBind" }
            method?.invoke(sdkInstance, activity, oauthId, userId, token, checked, isAgreement, loginCallback, currentLoginCallback, privacyCallback, bindCallback)
            Log.e("OneKeyUtil", "oneKeyBindTry invoke over!")
            true
        } catch (e: Exception) {
            Log.e("OneKeyUtil", "oneKeyBindTry ${e.javaClass.simpleName}")
            e.printStackTrace()
            false
        }
    }
}
