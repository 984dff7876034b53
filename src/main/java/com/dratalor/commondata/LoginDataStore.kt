/*
 * Loads saved user info from an encrypted file on a background thread and puts it in the
 * BaseDataStore cache.
 */
package com.dratalor.commondata

import com.google.gson.Gson
import com.dratalor.commondata.bean.BaseUserInfo
import java.io.File
import kotlin.concurrent.thread

/**
 * 登录信息数据存储
 */
object LoginDataStore : BaseDataStore("loginData") {

    private fun loadFromDisk() {
        val storage = getStorage()
        val context = getContext()
        val saveName = getSaveName()
        val value: BaseUserInfo? = try {
            val content = storage.readEncryptedFile(File(context.filesDir, saveName).absolutePath, context.getSharedPreferences("wx_sp_db",0).getString(saveName,"")?: "")
            if (content.isNullOrEmpty()) null else Gson().fromJson(
                content,  BaseUserInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Uses setCache rather than setValue, so loading writes nothing to disk and posts no
        // LiveData update. Observers hear nothing until a later setValue.
        setCache(value)
    }
    
    fun load() {
        thread {
            loadFromDisk()
        }
    }
}
