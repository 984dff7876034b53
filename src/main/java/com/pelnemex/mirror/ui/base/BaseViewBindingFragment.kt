/*
 * Gives fragments a ViewBinding inflated from the subclass's type argument and runs the same setup
 * hooks as the activity base, all inside onCreateView before the root view is returned.
 * onViewCreatedCustom therefore runs after every one of those hooks. Network listening is tied to
 * the view's lifetime: it is registered in onCreateView and released in onDestroyView. Toast
 * helpers check attachment first; the resource and log helpers mirror the activity base.
 */
package com.pelnemex.mirror.ui.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Fragment 基类 - ViewBinding版本
 */
abstract class BaseViewBindingFragment<VB : ViewBinding> : Fragment() {
    protected val TAG: String by lazy { this.javaClass.simpleName }
    /**
     * Assigned first in onCreateView; it is unavailable before that.
     */
    protected lateinit var binding: VB

    /**
     * 是否需要初始化 - 防止重复初始化
     * 设为 true 表示已经初始化完成
     * 设为 false 表示需要重新初始化
     */
    private var isInitialized = false

    /**
     * 网络状态广播接收器
     */
    private var networkStateReceiver: NetworkStateReceiver? = null

    /**
     * 初始化ViewBinding
     * 默认通过反射调用VB.inflate创建binding，子类可重写
     */
    protected open fun initBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        // This needs the concrete fragment to directly extend
        // BaseViewBindingFragment<SomeBinding>; otherwise the cast or the type argument lookup
        // fails, and initBinding must be overridden.
        val type = this::class.java.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[0] as Class<VB>
        val method = clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        // attachToParent is false because the fragment manager adds the returned view itself;
        // passing container still lets the root's layout params be resolved.
        @Suppress("UNCHECKED_CAST")
        return method.invoke(null, inflater, container, false) as VB
    }

    /**
     * Every setup hook runs here, before the view is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = initBinding(inflater, container)

        // 设置生命周期观察者
        setupLifecycleObservers()

        // 是否需要初始化
        if (!isInitialized) {
            // The fragment instance outlives its view, for example on the back stack, so initData
            // runs once per instance while initView and the later hooks run for every new view.
            initData()
            isInitialized = true
        }

        initView()
        initViewObservable()

        // 设置网络状态监听
        setupNetworkStateListener()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedCustom()
    }

    /**
     * Releasing here matches registering in onCreateView, so each view lifetime holds one
     * registration.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cleanupNetworkStateListener()
        onDestroyViewCustom()
    }

    /**
     * 初始化数据
     */
    protected open fun initData() {}

    /**
     * 初始化界面控件的一些操作（UI）
     */
    protected open fun initView() {}

    /**
     * 绑定数据和ViewModel等
     */
    protected open fun initViewObservable() {}

    /**
     * 设置生命周期观察者
     */
    protected open fun setupLifecycleObservers() {}

    /**
     * View创建完成后的自定义操作
     */
    protected open fun onViewCreatedCustom() {}

    /**
     * 设置网络状态监听
     */
    protected open fun setupNetworkStateListener() {
        networkStateReceiver = NetworkStateReceiver()
        networkStateReceiver?.setNetworkStateListener(object : NetworkStateReceiver.NetworkStateListener {
            override fun onNetworkAvailable() {
                handleNetworkAvailable()
            }

            override fun onNetworkUnavailable() {
                handleNetworkUnavailable()
            }
        })
        // requireContext throws IllegalStateException when detached; the fragment is attached
        // during onCreateView.
        networkStateReceiver?.register(requireContext())
    }

    /**
     * 处理网络可用
     */
    private fun handleNetworkAvailable() {
        logD("网络可用")
        onNetworkAvailable()
    }

    /**
     * 处理网络不可用
     */
    private fun handleNetworkUnavailable() {
        logD("网络不可用")
        onNetworkUnavailable()
    }

    /**
     * 网络可用时的处理
     */
    protected open fun onNetworkAvailable() {
        // 子类重写此方法来处理网络可用事件
        logD("网络可用")
    }

    /**
     * 网络不可用时的处理
     */
    protected open fun onNetworkUnavailable() {
        // 子类重写此方法来处理网络不可用事件
        logD("网络不可用")
    }

    /**
     * 清理网络状态监听
     */
    protected open fun cleanupNetworkStateListener() {
        // The fragment is still attached during onDestroyView, so requireContext does not throw
        // here.
        networkStateReceiver?.unregister(requireContext())
        networkStateReceiver = null
    }

    /**
     * 成功回调（子类可重写）
     */
    protected open fun onSuccess() {}

    /**
     * View销毁时的自定义操作
     */
    protected open fun onDestroyViewCustom() {}

    /**
     * 获取颜色资源
     */
    protected fun getColorRes(colorRes: Int): Int {
        return resources.getColor(colorRes)
    }

    /**
     * 获取字符串资源
     */
    protected fun getStringRes(@StringRes stringRes: Int): String {
        return getString(stringRes)
    }

    /**
     * 获取字符串资源（带参数）
     */
    protected fun getStringRes(@StringRes stringRes: Int, vararg formatArgs: Any): String {
        return getString(stringRes, *formatArgs)
    }

    /**
     * 获取尺寸资源
     */
    protected fun getDimensionRes(dimenRes: Int): Float {
        return resources.getDimension(dimenRes)
    }

    /**
     * 获取整数尺寸资源
     */
    protected fun getDimensionPixelRes(dimenRes: Int): Int {
        return resources.getDimensionPixelSize(dimenRes)
    }

    /**
     * Toast提示
     */
    protected fun showToast(message: String) {
        // isFragmentValid has already confirmed an attached activity, so requireContext does not
        // throw.
        if (isFragmentValid()) {
            android.widget.Toast.makeText(requireContext(), message, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 长时间Toast提示
     */
    protected fun showLongToast(message: String) {
        if (isFragmentValid()) {
            android.widget.Toast.makeText(requireContext(), message, android.widget.Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 显示加载对话框
     */
    protected open fun showLoading() {
        // 子类实现具体的加载对话框显示逻辑
        logD("显示加载对话框")
    }

    /**
     * 隐藏加载对话框
     */
    protected open fun hideLoading() {
        // 子类实现具体的加载对话框隐藏逻辑
        logD("隐藏加载对话框")
    }

    /**
     * 显示错误提示
     */
    protected open fun showError(message: String?) {
        // A null message shows nothing.
        message?.let { showToast(it) }
    }

    /**
     * 检查Fragment是否有效（未被销毁）
     */
    protected fun isFragmentValid(): Boolean {
        // The fragment must be added, hold a non-null activity, and not be detached; a toast is
        // dropped if any of these fails.
        return isAdded && activity != null && !isDetached
    }

    /**
     * 打印日志
     */
    protected fun logD(message: String) {
        Log.d(TAG, message)
    }

    /**
     * 打印错误日志
     */
    protected fun logE(message: String) {
        Log.e(TAG, message)
    }

    /**
     * 打印信息日志
     */
    protected fun logI(message: String) {
        Log.i(TAG, message)
    }

    /**
     * 打印警告日志
     */
    protected fun logW(message: String) {
        Log.w(TAG, message)
    }
}
