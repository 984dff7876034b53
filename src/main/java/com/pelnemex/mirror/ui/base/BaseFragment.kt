/*
 * Base fragment that inflates a data binding, gets its ViewModel from a subclass factory and calls
 * its hooks in a fixed order. onCreateView assigns binding and viewModel, then runs
 * setupLifecycleObservers, initData on the first call only, initView and initViewObservable, and
 * starts a NetworkStateReceiver; onViewCreated registers the message bus. onDestroyView
 * unregisters the bus and the receiver before onDestroyViewCustom. Receiver callbacks log and
 * forward to onNetworkAvailable and onNetworkUnavailable.
 */
package com.pelnemex.mirror.ui.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseFragment<VB : ViewDataBinding, VM : ViewModel> : Fragment() {

    // 视图绑定和ViewModel
    protected lateinit var binding: VB
    /**
     * Assigned in onCreateView; reading binding or viewModel before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM

    // 是否已初始化数据
    private var isInitialized = false

    // 网络状态接收器
    private var networkStateReceiver: NetworkStateReceiver? = null

    // 日志标签
    protected val TAG: String by lazy { this.javaClass.simpleName }

    /**
     * 布局ID
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * ViewModel类
     */
    protected abstract fun getViewModelClass(): Class<VM>

    /**
     * 初始化ViewModel
     */
    protected open fun initViewModel(): VM {
        // The factory ignores modelClass and calls createViewModel. Since the provider keeps the
        // ViewModel in this fragment's store, createViewModel runs only when none is stored yet,
        // and a recreated view gets the same instance back.
        return ViewModelProvider(
            this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return createViewModel() as T
                }
            }
        ).get(getViewModelClass())
    }

    /**
     * 创建ViewModel实例
     */
    protected abstract fun createViewModel(): VM

    /**
     * 初始化ViewBinding
     */
    protected open fun initViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): VB {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        return DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
    }

    /**
     * 初始化数据 - 子类重写
     */
    protected open fun initData() {
        // 子类实现
    }

    /**
     * 初始化View - 子类重写
     */
    protected open fun initView() {
        // 子类实现
    }

    /**
     * 初始化视图观察者 - 子类重写
     */
    protected open fun initViewObservable() {
        // 子类实现
    }

    /**
     * 注册监听/事件 - 子类重写
     */
    protected open fun registerMessageBus() {
        // 子类实现
    }

    /**
     * 反注册监听/事件 - 子类重写
     */
    protected open fun unregisterMessageBus() {
        // 子类实现
    }

    /**
     * 成功加载后回调 - 子类重写
     */
    protected open fun onSuccess() {
        // 子类实现，数据加载成功后的回调
    }

    /**
     * 显示错误信息
     */
    protected open fun showError(errorMsg: String?) {
        // A null message shows nothing.
        errorMsg?.let {
            showToast(it)
        }
    }

    /**
     * 显示加载对话框 - 子类重写
     */
    protected open fun showLoading() {
        logD("显示加载对话框")
    }

    /**
     * 隐藏加载对话框 - 子类重写
     */
    protected open fun hideLoading() {
        logD("隐藏加载对话框")
    }

    /**
     * 初始化生命周期观察者 - 子类可重写
     */
    protected open fun setupLifecycleObservers() {
        // 子类可以添加需要的生命周期观察者
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // 初始化View和ViewModel
        binding = initViewBinding(inflater, container)
        // binding and viewModel are assigned before any hook, so every hook below may use them.
        viewModel = initViewModel()

        // 初始化生命周期观察者
        setupLifecycleObservers()

        // 初始化数据
        if (!isInitialized) {
            initData()
            // The flag lives on the fragment, not its view, so a view recreated from the back
            // stack skips initData while a new fragment instance runs it again.
            isInitialized = true
        }

        // 初始化View
        initView()

        // 初始化ViewObservable
        initViewObservable()

        // 设置网络状态监听
        setupNetworkStateListener()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // registerMessageBus runs once per view, matching unregisterMessageBus in onDestroyView.
        super.onViewCreated(view, savedInstanceState)

        // 注册消息总线
        registerMessageBus()

        // 子类可以在此方法中添加额外的初始化逻辑
        onViewCreatedCustom()
    }

    /**
     * View创建完成后的自定义逻辑 - 子类重写
     */
    protected open fun onViewCreatedCustom() {
        // 子类可重写
    }

    override fun onDestroyView() {
        // Cleanup runs while the fragment is still attached, so requireContext in
        // cleanupNetworkStateListener has a context.
        super.onDestroyView()
        // 反注册消息总线
        unregisterMessageBus()
        // 移除网络状态监听
        cleanupNetworkStateListener()
        // 销毁自定义内容
        onDestroyViewCustom()
    }

    /**
     * 销毁视图时的自定义逻辑 - 子类重写
     */
    protected open fun onDestroyViewCustom() {
        // 子类可重写
    }

    // 日志工具方法
    protected fun logD(message: String) {
        Log.d(TAG, message)
    }

    protected fun logE(message: String) {
        Log.e(TAG, message)
    }

    protected fun logW(message: String) {
        Log.w(TAG, message)
    }

    protected fun logI(message: String) {
        Log.i(TAG, message)
    }

    // 显示Toast的工具方法
    protected fun showToast(message: String) {
        // Toasts are dropped silently when the fragment is not added, has no activity or is
        // detached; this also keeps requireContext from throwing.
        if (isFragmentValid()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun showLongToast(message: String) {
        if (isFragmentValid()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 检查Fragment是否有效
     */
    protected fun isFragmentValid(): Boolean {
        return isAdded && activity != null && !isDetached
    }

    /**
     * 获取字符串资源
     */
    protected fun getStringRes(resId: Int): String {
        return getString(resId)
    }

    /**
     * 获取字符串资源
     */
    protected fun getStringRes(resId: Int, vararg formatArgs: Any): String {
        return getString(resId, *formatArgs)
    }

    /**
     * 获取颜色资源
     */
    protected fun getColorRes(resId: Int): Int {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return requireContext().getColor(resId)
    }

    /**
     * 获取尺寸资源
     */
    protected fun getDimensionRes(resId: Int): Float {
        // Returns the dimension in pixels as a float, without rounding.
        return resources.getDimension(resId)
    }

    /**
     * 获取尺寸像素资源
     */
    protected fun getDimensionPixelRes(resId: Int): Int {
        // Rounds to whole pixels, and a non-zero dimension gives at least 1.
        return resources.getDimensionPixelSize(resId)
    }

    /**
     * 设置网络状态监听
     */
    protected open fun setupNetworkStateListener() {
        // A new receiver is made on each onCreateView, and the field is cleared in onDestroyView,
        // so each view pairs one register with one unregister.
        networkStateReceiver = NetworkStateReceiver().apply {
            setNetworkStateListener(object : NetworkStateReceiver.NetworkStateListener {
                override fun onNetworkAvailable() {
                    handleNetworkAvailable()
                }

                override fun onNetworkUnavailable() {
                    handleNetworkUnavailable()
                }
            })
        }
        // 注册网络监听
        networkStateReceiver?.register(requireContext())
    }

    /**
     * 处理网络可用状态
     */
    private fun handleNetworkAvailable() {
        // With the default hook this logs the same line twice, once here and once in
        // onNetworkAvailable.
        logD("网络可用")
        // 网络恢复时的处理逻辑
        onNetworkAvailable()
    }

    /**
     * 处理网络不可用状态
     */
    private fun handleNetworkUnavailable() {
        logD("网络不可用")
        // 网络不可用时的处理逻辑
        onNetworkUnavailable()
    }

    /**
     * 网络可用时的回调 - 子类重写
     */
    protected open fun onNetworkAvailable() {
        logD("网络可用")
    }

    /**
     * 网络不可用时的回调 - 子类重写
     */
    protected open fun onNetworkUnavailable() {
        logD("网络不可用")
    }

    /**
     * 清理网络状态监听
     */
    protected open fun cleanupNetworkStateListener() {
        // With no receiver the unregister call is skipped, and the field is cleared so the next
        // setup starts fresh.
        networkStateReceiver?.unregister(requireContext())
        networkStateReceiver = null
    }

    /**
     * 获取Context
     */
    override fun getContext(): Context? {
        // Same as Fragment.getContext: null while not attached.
        return super.getContext()
    }
}
