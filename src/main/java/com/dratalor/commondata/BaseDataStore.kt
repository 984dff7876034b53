package com.dratalor.commondata

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dratalor.commondata.util.LocalDataStore
import java.util.concurrent.Executors

/**
 * 数据存储基类，提供统一的存储和观察功能
 */
abstract class BaseDataStore(private val saveName: String) {
    
    private val storage = LocalDataStore()
    private val liveData = MutableLiveData<Any>()
    private var value: Any? = null
    private val diskExecutor = Executors.newSingleThreadExecutor()
    
    /**
     * 获取 Context
     */
    protected fun getContext(): Context {
        // Throws until CommonData holds an app context.
        return CommonData.getInstance().appContext ?: throw Exception("context is null")
    }
    
    /**
     * 设置值并保存到磁盘
     */
    fun setValue(newValue: Any?) {
        // The cached value changes at once, but the disk write and LiveData post run later on a
        // background thread, in call order. So getValue sees the new value before observers do.
        value = newValue
        diskExecutor.execute {
            saveValueToDisk(newValue)
        }
    }
    
    /**
     * 保存值到磁盘
     */
    private fun saveValueToDisk(newValue: Any?) {
        storage.save(getContext(), newValue, saveName)
        // Observers are notified only after the save returns. If saving throws, nothing is posted.
        postLiveValue(newValue)
    }
    
    /**
     * 设置缓存值（不保存到磁盘）
     */
    protected fun setCache(newValue: Any?) {
        // Only the cache changes: nothing is written and observers are not notified.
        value = newValue
    }
    
    /**
     * 发送 LiveData 更新
     */
    private fun postLiveValue(newValue: Any?) {
        liveData.postValue(newValue)
    }
    
    /**
     * 清空值并删除文件
     */
    fun clear() {
        // Same pattern as setValue: the cache is cleared now, while file removal and the null post
        // happen on a background thread.
        value = null
        diskExecutor.execute {
            saveToDisk()
        }
    }
    
    /**
     * 删除磁盘文件
     */
    private fun saveToDisk() {
        storage.remove(getContext(), saveName)
        postLiveValue(null)
    }
    
    /**
     * 获取当前值
     */
    fun getValue(): Any? = value
    
    /**
     * 获取文件内容
     */
    fun getFileContent(): String? = storage.read(getContext(), saveName)
    
    /**
     * 观察 LiveData
     */
    fun observe(owner: LifecycleOwner, observer: Observer<Any?>) {
        liveData.observe(owner, observer)
    }
    
    /**
     * 获取存储对象
     */
    protected fun getStorage(): LocalDataStore = storage
    
    /**
     * 获取保存名称
     */
    protected fun getSaveName(): String = saveName
}
