/*
 * Loads saved VIP info into the BaseDataStore cache on a background thread, and getVipInfo returns
 * that cached value cast to VipInfo.
 */
package com.dratalor.commondata

import com.google.gson.Gson
import com.dratalor.commondata.bean.VipInfo
import java.io.File
import kotlin.concurrent.thread

/**
 * VIP 信息数据存储
 */
object VipDataStore : BaseDataStore("vipData") {
    
    /**
     * 获取 VIP 信息
     */
    fun getVipInfo(): VipInfo? = getValue() as VipInfo?
    
    private fun loadFromDisk() {
        val storage = getStorage()
        val context = getContext()
        val saveName = getSaveName()
        val value: VipInfo? = try {
            // Reads the encrypted file vipData in filesDir, passing the wx_sp_db preference string
            // of the same name. A missing preference becomes an empty string.
            val content = storage.readEncryptedFile(File(context.filesDir, saveName).absolutePath, context.getSharedPreferences("wx_sp_db",0).getString(saveName,"")?: "")
            if (content.isNullOrEmpty()) null else Gson().fromJson(
                content, VipInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Empty content or a read or parse error caches null, so getVipInfo returns null.
        setCache(value)
    }
    
    fun load() {
        thread {
            loadFromDisk()
        }
    }
}
