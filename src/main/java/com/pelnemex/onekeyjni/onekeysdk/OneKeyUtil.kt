/*
 * Wraps the one-key login SDK. initSDK initializes WXOneKeyLoginManager, starts prefetching the
 * phone number, and registers a process-wide lifecycle callback once. The prefetch callback sets
 * WXOneKeyLoginManager.oneKeyPrepare, which startLogin and startBind check before opening the auth
 * page; both then install action and destroy listeners that forward to the caller. The companion
 * records whichever SDK auth activity was last created and clears it on destroy; triggerLogin uses
 * that reference to press the page's login button. initSDK must therefore run first for login or
 * agreeAndLogin to act.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.pelnemex.common.logger.Logger
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.ActivityLifecycleCallbacks
import com.chuanglan.shanyan_sdk.view.CmccLoginActivity
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.cmic.gen.sdk.view.GenLoginAuthActivity
import android.content.Context

/**
 * Instances hold no state; everything lives in WXOneKeyLoginManager, the SDK singleton and the
 * companion, so any instance behaves the same.
 */
class OneKeyUtil {
    
    fun initSDK(application: Application){
        WXOneKeyLoginManager.init(application,null)
        // The prefetch result arrives asynchronously. Until it does, oneKeyPrepare keeps its
        // previous value.
        preparePhoneNumber()
        initOther(application)
    }

    fun preparePhoneNumber() {
        WXOneKeyLoginManager.loginPrepare(object : OneKeyLoginCallback {
            override fun onFailure(code: Int, msg: String?) {
                //预初始化失败
                WXOneKeyLoginManager.oneKeyPrepare = false
            }

            // Only a successful prefetch enables one-key login; a failure resets the flag so
            // callers take the doFail path.
            override fun onSuccess(result: String) {
                WXOneKeyLoginManager.oneKeyPrepare = true
            }
        })
    }

    fun getOperatorType(context: Context): String {
        return OneKeyLoginManager.getInstance().getOperatorType(context)
    }

    fun isPrepared(): Boolean {
        return WXOneKeyLoginManager.oneKeyPrepare
    }

    fun setFinishActivityWhenLoginSuccess(isFinish:Boolean){
        WXOneKeyLoginManager.finishActivityWhenLoginSuccess = isFinish
    }

    fun setCheckBoxValue(value:Boolean){
        /**
         * 设置授权页协议选择框状态
         */
         OneKeyLoginManager.getInstance().setCheckBoxValue(value)
    }

    /**
     * 设置授权页loading的显示与隐藏
     */
    fun setLoadingVisibility( show:Boolean){
         OneKeyLoginManager.getInstance().setLoadingVisibility(show)
    }


    /**
     * Checks the box first so the click below is not stopped by the privacy agreement. Without a
     * live auth page only the checkbox changes.
     */
    fun agreeAndLogin(){
        /**
         * 用户协议条款同意并登录：选中复选框后直接登录
         */
        OneKeyLoginManager.getInstance().setCheckBoxValue(true)
        triggerLogin()
    }
    fun finishActivity(){
        WXOneKeyLoginManager.finishActivity()
    }

    fun startBind(
        act: Activity,
        oauthId: String,
        userId: String,
        token: String,
        force: Boolean,
        showClose: Boolean,
        doSuc: () -> Unit,
        doFail: () -> Unit,
        actionListener: ((code: Int, subCode: Int) -> Unit),
        extraListener:((Any, Any) -> Unit)? = null
    ){
        // doSuc only means the bind page was requested, not that binding succeeded. When the
        // number was not prepared, doFail runs and no page opens.
        if (WXOneKeyLoginManager.oneKeyPrepare) {
            val oneKeyLayout = getBindingDefaultUIConfig(oauthId,userId,token,force,showClose)
            val oneKeyLandscapeLayout = getBindingLandscapeDefaultUIConfig(oauthId,userId,token,force,showClose)

            WXOneKeyLoginManager.startBind(act,oneKeyLayout,oneKeyLandscapeLayout,extraListener)

            doSuc.invoke()
        } else {

            doFail.invoke()
        }
        // 授权页的用户行为事件
        OneKeyLoginManager.getInstance().setActionListener { code, subCode, result ->
            actionListener(code, subCode)
        }
        // 授权页销毁时通知
        OneKeyLoginManager.getInstance().setActivityLifecycleCallbacks(object :ActivityLifecycleCallbacks{
            // A destroyed auth page is reported to the caller as code 10, subCode 0.
            override fun onActivityDestroyed(activity: Activity) {
                actionListener(10, 0)
            }

            override fun onActivityCreated(activity: Activity) {

            }

        })

    }

    fun startLogin(
        act: Activity,
        isCheckboxChecked: Boolean,
        onlyPhoneLogin:Boolean,
        doSuc: () -> Unit,
        doFail: () -> Unit,
        actionListener: ((code: Int, subCode: Int) -> Unit)){


        // Stored before startLogin so the manager can read them while opening the page.
        WXOneKeyLoginManager.isCheckboxChecked = isCheckboxChecked
        WXOneKeyLoginManager.isOnlyPhoneLogin = onlyPhoneLogin

        // The listeners below are registered after this branch whether or not a page opened,
        // replacing any set by an earlier call on the SDK singleton.
        if (WXOneKeyLoginManager.oneKeyPrepare) {
            WXOneKeyLoginManager.startLogin(act)
            doSuc.invoke()
        } else {
            doFail.invoke()
        }

        // 授权页的用户行为事件
        OneKeyLoginManager.getInstance().setActionListener { code, subCode, result ->
            actionListener(code, subCode)
        }
        // 授权页销毁时通知
        OneKeyLoginManager.getInstance().setActivityLifecycleCallbacks(object :ActivityLifecycleCallbacks{
            override fun onActivityDestroyed(activity: Activity) {
                actionListener(10, 0)
            }

            override fun onActivityCreated(activity: Activity) {

            }

        })
    }

    companion object {
        /**
         * Read and set only inside the synchronized initOther, so the lifecycle callback is
         * registered at most once.
         */
        private var initialized: Boolean = false
        /**
         * 当前授权页的Activity
         */
        private var loginAuthActivity: Activity? = null

        private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // Three SDK auth activity classes are checked separately; the most recently
                // created one wins.
                if (activity is GenLoginAuthActivity) {
                    loginAuthActivity = activity
                }
                if (activity is CmccLoginActivity) {
                    loginAuthActivity = activity
                }
                if (activity is ShanYanOneKeyActivity) {
                    loginAuthActivity = activity
                }
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is GenLoginAuthActivity) {
                    // Dropping all SDK listeners here means each startLogin or startBind must
                    // register them again, which both do.
                    OneKeyLoginManager.getInstance().removeAllListener()
                    loginAuthActivity = null
                }
                if (activity is CmccLoginActivity) {
                    OneKeyLoginManager.getInstance().removeAllListener()
                    loginAuthActivity = null
                }
                if (activity is ShanYanOneKeyActivity) {
                    OneKeyLoginManager.getInstance().removeAllListener()
                    loginAuthActivity = null
                }
            }
        }

        @Synchronized
        private fun initOther(application: Application) {
            if (initialized) return
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            initialized = true
        }

        /**
         * 用户协议条款同意并登录，即模拟按钮点击
         */
        private fun triggerLogin() {
            // Shows the SDK loading first. Any reflection, cast or click failure is logged and
            // hides the loading again; with no auth page nothing happens.
            try {
                loginAuthActivity?.let { activity ->
                    OneKeyLoginManager.getInstance().setLoadingVisibility(true)
                    // CmccLoginActivity and ShanYanOneKeyActivity have their button read from a
                    // private field and clicked. GenLoginAuthActivity gets onClick with a
                    // throwaway View carrying the login button's id.
                    if (activity is CmccLoginActivity){
                        val btMobileLogin = CmccLoginActivity::class.java.getDeclaredField("")
                        btMobileLogin.isAccessible =true
                        val button:Button = btMobileLogin.get(activity) as Button
                        button.performClick()
                    } else if (activity is GenLoginAuthActivity) {
                        activity.onClick(View(activity).apply {
                            // 授权页登录按钮的id
                            id = 17476
                        })
                    } else if (activity is ShanYanOneKeyActivity){
                        val btMobileLogin = ShanYanOneKeyActivity::class.java.getDeclaredField("")
                        btMobileLogin.isAccessible =true
                        val button:Button = btMobileLogin.get(activity) as Button
                        button.performClick()
                    }
                }
            } catch (e: Exception) {
                Logger.e(e, "OneKeyUtil triggerLogin exception")
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
            }
        }
    }
}
