/*
 * Shared parent for the app's view models: it exposes loading, error, success and network state as
 * LiveData, runs coroutine blocks in viewModelScope, and offers resource and log helpers. Work
 * starts in launchIO, launchIOWithMain or launchMain. An Exception thrown by the block is caught
 * and turned into an errorMessage update through showError. Every state setter uses postValue, so
 * subclasses may call them from background or main threads. Coroutines stop when viewModelScope is
 * cancelled as the ViewModel is cleared.
 */
package com.pelnemex.mirror.ui.base

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * BaseViewModel - 统一的ViewModel基类
 * 
 * 提供通用功能，减少样板代码：
 * 1. LiveData状态管理
 * 2. 异常处理
 * 3. 线程切换
 * 4. 日志记录
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    
    // ==================== LiveData 定义 ====================
    
    /**
     * 加载状态
     */
    val isLoading = MutableLiveData<Boolean>()
    
    /**
     * 错误消息
     */
    val errorMessage = MutableLiveData<String>()
    
    /**
     * 成功事件
     */
    val successEvent = MutableLiveData<Unit>()
    
    /**
     * 网络连接状态
     */
    val networkAvailable = MutableLiveData<Boolean>()
    
    // ==================== 协程工具方法 ====================
    
    /**
     * 在IO线程执行，操作无返回值
     * 
     * 使用场景：不需要主线程回调的后台操作
     * 
     * 示例:
     * ```
     * launchIO {
     *     database.delete(id)
     *     cache.clear()
     * }
     * ```
     */
    protected fun launchIO(block: suspend CoroutineScope.() -> Unit) {
        // Work runs on the IO pool, and nothing is handed back to the caller; failures reach
        // observers only through errorMessage.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // An exception with a null message is reported as a fixed fallback text rather
                    // than being dropped.
                    showError(e.message ?: "未知错误")
                }
            }
        }
    }

    /**
     * 在IO线程执行，完成后回调主线程
     * 
     * 使用场景：
     * - 后台操作 + 更新UI
     * - 网络请求 + 显示结果
     * 
     * 示例:
     * ```
     * launchIOWithMain(
     *     ioBlock = {
     *         loadDataFromDatabase()
     *     },
     *     mainBlock = { result ->
     *         updateUI(result)
     *     }
     * )
     * ```
     */
    protected fun <T> launchIOWithMain(
        ioBlock: suspend CoroutineScope.() -> T,
        mainBlock: suspend CoroutineScope.(T) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The IO result is passed unchanged to mainBlock, so T can be nullable or Unit.
                val result = ioBlock()
                // This withContext sits inside the try, so an exception from mainBlock is also
                // caught and reported through showError.
                withContext(Dispatchers.Main) {
                    mainBlock(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showError(e.message ?: "未知错误")
                }
            }
        }
    }
    
    /**
     * 在主线程执行
     * 
     * 使用场景：纯UI操作，无需后台执行
     * 
     * 示例:
     * ```
     * launchMain {
     *     updateUIComponent()
     *     animateView()
     * }
     * ```
     */
    protected fun launchMain(block: suspend CoroutineScope.() -> Unit) {
        // No thread switch follows, so a long blocking call in this block holds up the main
        // thread.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                block()
            } catch (e: Exception) {
                // Already on the main thread, so showError is called directly without withContext.
                showError(e.message ?: "未知错误")
            }
        }
    }
    
    // ==================== 状态管理方法 ====================
    
    /**
     * 显示加载
     */
    protected fun showLoading() {
        // postValue hands the value to the main thread later; if showLoading and hideLoading both
        // run before that happens, observers see only the final false.
        isLoading.postValue(true)
    }
    
    /**
     * 隐藏加载
     */
    protected fun hideLoading() {
        isLoading.postValue(false)
    }
    
    /**
     * 显示错误消息
     * 
     * @param message 错误消息
     */
    protected fun showError(message: String) {
        // Like the other setters, repeated posts before delivery keep only the last message.
        errorMessage.postValue(message)
    }
    
    /**
     * 发送成功事件
     * 
     * 用于一次性操作成功的通知
     */
    protected fun sendSuccessEvent() {
        // LiveData keeps the last value and gives it to each newly active observer, so a UI that
        // subscribes later still receives this event.
        successEvent.postValue(Unit)
    }
    
    /**
     * 设置网络状态
     * 
     * @param available 网络是否可用
     */
    protected fun setNetworkAvailable(available: Boolean) {
        networkAvailable.postValue(available)
    }
    
    // ==================== 工具方法 ====================
    
    /**
     * 获取上下文
     */
    protected fun getApplicationContext(): Context {
        // The Application serves as the Context, so resources resolve against the application and
        // not against any Activity theme.
        return getApplication()
    }
    
    /**
     * 获取字符串
     */
    protected fun getString(resId: Int): String {
        // Throws Resources.NotFoundException when resId does not exist.
        return getApplicationContext().getString(resId)
    }
    
    /**
     * 获取字符串（带参数）
     */
    protected fun getString(resId: Int, vararg formatArgs: Any): String {
        // formatArgs fill the placeholders of the string resource in order.
        return getApplicationContext().getString(resId, *formatArgs)
    }
    
    /**
     * 获取颜色
     */
    protected fun getColor(resId: Int): Int {
        return getApplicationContext().resources.getColor(resId)
    }
    
    /**
     * 获取dimension
     */
    protected fun getDimension(resId: Int): Float {
        // getDimension returns the raw float value, while getDimensionPixelSize rounds it to a
        // whole pixel count.
        return getApplicationContext().resources.getDimension(resId)
    }
    
    /**
     * 获取dimension pixel size
     */
    protected fun getDimensionPixelSize(resId: Int): Int {
        return getApplicationContext().resources.getDimensionPixelSize(resId)
    }
    
    // ==================== 日志方法 ====================
    
    /**
     * 调试日志
     */
    protected fun logD(message: String) {
        // javaClass is resolved at runtime, so the tag is the concrete subclass name, not
        // BaseViewModel.
        Log.d(javaClass.simpleName, message)
    }
    
    /**
     * 信息日志
     */
    protected fun logI(message: String) {
        Log.i(javaClass.simpleName, message)
    }
    
    /**
     * 警告日志
     */
    protected fun logW(message: String) {
        Log.w(javaClass.simpleName, message)
    }
    
    /**
     * 错误日志
     */
    protected fun logE(message: String) {
        Log.e(javaClass.simpleName, message)
    }
}
