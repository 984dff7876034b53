/*
 * Reads a persisted global map from an encrypted file on a background thread and keeps it in
 * memory.
 */
package com.dratalor.commondata

import com.google.gson.Gson
import com.dratalor.commondata.util.LocalDataStore
import java.io.File
import kotlin.concurrent.thread

/**
 * 全局数据存储
 */
object GlobalDataStore  {

    private val storage = LocalDataStore()
    private var globalData: Map<*, *>? = null
    private val cache : MutableMap<Any,Any> = mutableMapOf()

    private fun loadGlobalData() {
        val context = CommonData.getInstance().appContext ?: return
        val sp = storage
        val value: Map<*, *>? = try {
            // The file globalPersistData sits under filesDir. The second argument is the string
            // stored under the same name in the wx_sp_db preferences, or an empty string if there
            // is none.
            val content = sp.readEncryptedFile(File(context.filesDir, "globalPersistData").absolutePath, context.getSharedPreferences("wx_sp_db",0).getString("globalPersistData","")?: "")
            if (content.isNullOrEmpty()) {
                null
            } else {
                Gson().fromJson(content, Map::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Empty content or any read or parse error leaves globalData null.
            null
        }
        globalData = value
    }
    
    fun load() {
        thread {
            loadGlobalData()
        }
    }
}
