/*
 * Upgrades a stored login whose token is in the older comma-separated v1 form. startUpdateAsync
 * runs the check on a new thread. startUpdate reads the stored BaseUserInfo and, for a v1 token,
 * calls updateUserFromV1, which trades the old token for a new api token. It then rebuilds the
 * user from the stored JSON, saves it, pushes the token into ApiManager and notifies the listener.
 */
package com.pelnemex.manager

import android.content.Context
import com.pelnemex.account.api.TokenFetchApi
import com.pelnemex.common.logger.Logger
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dratalor.commondata.LoginDataStore
import com.dratalor.commondata.bean.BaseUserInfo
import kotlin.concurrent.thread

object UserUpdateManager {
    /**
     * Only one listener is held, so a later call replaces the earlier one, and it is invoked on
     * the update thread.
     */
    private var updateListener: ((BaseUserInfo) -> Unit)? = null
    fun setUpdateListener(block: (BaseUserInfo) -> Unit) {
        updateListener = block
    }
    private fun updateUserFromV1(context: Context, oldToken: String) {
        // If the response is null or the token is empty, the update ends without changing stored
        // data.
        val apiToken = TokenFetchApi()
            .setToken(oldToken)
            .fetchToken()
            ?.api_token
            ?.takeIf { it.isNotEmpty() }
            ?: return
        LoginDataStore.getFileContent()?.let {
            Logger.d("UserUpdateManager", "user v1 data = $it")
            var data = JsonParser.parseString(it).asJsonObject
            // Copies each field of the nested user object to the top level, overwriting keys with
            // the same name, so Gson can fill the flat bean. For example, {"user":{"id":5}} gains
            // a top-level "id":5. A missing user object throws, and startUpdate catches that.
            data.get("user").asJsonObject.entrySet().forEach { entry ->
                data.add(entry.key, entry.value)
            }
            Logger.d("UserUpdateManager", "user v2 data = $data")
            var user = Gson().fromJson(data, BaseUserInfo::class.java).also {
                it.api_token = apiToken
            }
            Logger.d("UserUpdateManager", "user v2 bean = $user")
            LoginDataStore.setValue(user)
            ApiManager.apply {
                applyToken(apiToken)
            }
            updateListener?.invoke(user)
        }
    }

    private fun startUpdate(context: Context) {
        (LoginDataStore.getValue() as BaseUserInfo?)?.let {
            val oldToken = it.api_token
            // For example, "v1,abc" splits to [v1, abc] and is migrated, while "abc" gives a
            // single part and is skipped.
            val arr = oldToken?.split(",")?.toTypedArray()
            // 旧版token更新本地token和内存token
            if (arr != null && arr.size > 1 && "v1" == arr[0]) {
                try {
                    updateUserFromV1(context, it.api_token!!)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger.e(ex, "UserUpdateManager startUpdate")
                }
            }

        }
    }

    fun startUpdateAsync(context: Context) {
        thread(isDaemon = false) {
            startUpdate(context)
        }
    }
}
