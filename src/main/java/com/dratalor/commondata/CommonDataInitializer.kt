/*
 * Runs at app startup: it sets up the CommonData singleton with the Application and then starts
 * loading the persisted login, VIP and global data. It returns that singleton whether or not setup
 * ran.
 */
package com.dratalor.commondata

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

/**
 * App Startup 通用数据初始化器
 * 在应用启动时初始化 CommonData，并加载 LoginDataStore、VipDataStore 和 GlobalDataStore
 */
class CommonDataInitializer : Initializer<CommonData> {
    
    override fun create(context: Context): CommonData {
        val application = context.applicationContext as? Application
        
        // If the context is not an Application, nothing is set up or loaded.
        if (application != null) {
            CommonData.getInstance()
                .init(application)
                .logInitialized()
            
            // 加载本地持久化数据
            LoginDataStore.load()
            // Each load starts its own thread, so stored values may still be absent when create
            // returns.
            VipDataStore.load()
            GlobalDataStore.load()
        }
        
        return CommonData.getInstance()
    }
    
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
