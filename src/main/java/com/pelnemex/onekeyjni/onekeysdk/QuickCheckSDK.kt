/*
 * Wraps the one-key login manager singleton behind OneKeyLoginInterface and turns its numeric
 * result codes into OneKeyLoginCallback success or failure calls. Each stage reports failures with
 * its own code: 1001 for initialisation, 1002 for the prepare step, and 1003 or 1011 for the login
 * page. Every SDK result arrives asynchronously in a lambda, so the callback fires later, not
 * before the method returns.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import com.pelnemex.auth.util.AppConfig2
import com.pelnemex.common.logger.Logger
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import org.json.JSONObject

class QuickCheckSDK : OneKeyLoginInterface {

    override fun finishActivity() {
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    override fun initSDK(application: Application, callback: OneKeyLoginCallback?) {
        try {
            // Only result code 1022 counts as success. Any other code is reported as 1001 together
            // with the SDK's raw result string.
            OneKeyLoginManager.getInstance().init(application, AppConfig2.AppIds.oneKeyAppId) { code, result ->
                Logger.d(TAG, "sdk 初始化： code==$code   result==$result")
                if (code != 1022) {
                    callback?.onFailure(1001, result)
                } else {
                    callback?.onSuccess(result)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e(e, "init QuickCheckSDK error")
            callback?.onFailure(1001, "NameNotFoundException：检查Manifest是否有对应配置")
        }
    }

    override fun loginPrepare(callback: OneKeyLoginCallback?) {
        // This uses the same 1022 success test as init, but failures are tagged 1002 so they can
        // be told apart from initialisation failures.
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            Logger.d(TAG, "sdk getPhoneInfo： code==$code  result==$result")
            if (code != 1022) {
                callback?.onFailure(1002, result)
            } else {
                callback?.onSuccess(result)
            }
        }
    }

    override fun startLogin(
        activity: Activity,
        finishActivityWhenEnd: Boolean,
        portraitConfig: ShanYanUIConfig,
        landscapeConfig: ShanYanUIConfig,
        callback: OneKeyLoginCallback?
    ) {
        // The themes must be set before openLoginAuth so that the opened page picks up both the
        // portrait and the landscape configs.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(portraitConfig, landscapeConfig)
        OneKeyLoginManager.getInstance().openLoginAuth(
            finishActivityWhenEnd,
            { code, encryCarrier ->
                if (code != 1000) {
                    try {
                        val json = JSONObject(encryCarrier)
                        val innerDesc = json.optString("innerDesc")
                        // 请注意 返回成功判断code为1000 返回失败判断code不为1000 嵌套其他逻辑业务时注意判断code不要判断错误
                        callback?.onFailure(1003, innerDesc)
                    } catch (e: Exception) {
                        Logger.e(e, "QuickCheckSDK,startLogin 1st callback")
                    }
                }
            },
            { code, encryCarrier ->
                try {
                    // On 1000, the payload string is passed unchanged to onSuccess, and only after
                    // that is the activity finished, if requested.
                    if (code == 1000) {
                        callback?.onSuccess(encryCarrier)
                        if (finishActivityWhenEnd) {
                            activity.finish()
                        }
                    } else {
                        val json = JSONObject(encryCarrier)
                        val innerDesc = json.optString("innerDesc")
                        // 请注意 返回成功判断code为1000 返回失败判断code不为1000 嵌套其他逻辑业务时注意判断code不要判断错误
                        if (code == 1011) {
                            callback?.onFailure(1011, innerDesc)
                        } else {
                            callback?.onFailure(1003, innerDesc)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(e, "QuickCheckSDK,startLogin 2nd callback")
                }
            })
    }

    companion object {
        private const val TAG = "QuickCheckSDK"
    }
}
