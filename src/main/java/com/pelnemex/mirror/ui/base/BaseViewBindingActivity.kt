/*
 * Gives each screen a ViewBinding inflated from the subclass's type argument, sets it as content,
 * then runs the setup hooks in a fixed order: lifecycle observers, one-time data init, status and
 * navigation bar styling, the insets listener, view init, observers, and network listening.
 * Network changes arrive through NetworkStateReceiver's listener, are logged, then forwarded to
 * the overridable onNetworkAvailable/onNetworkUnavailable hooks. The receiver is unregistered in
 * onDestroy before onDestroyCustom runs. System-bar insets are latched per side and, on API 35 and
 * above, passed to onWindowInsetsApplied. The rest are resource, toast and log helpers.
 */
package com.pelnemex.mirror.ui.base

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.pelnemex.mirror.R
import com.pelnemex.mvvmframework.util.StatusBarUtil
import java.lang.reflect.ParameterizedType

/**
 * AppCompatActivity 基类 - ViewBinding版本
 */
abstract class BaseViewBindingActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate before any hook runs, so reading it earlier, for example
     * from a field initializer, throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB
    /**
     * Lazily uses the runtime class's simple name, so log lines carry the concrete subclass name
     * rather than the base class name.
     */
    protected val TAG: String by lazy { this.javaClass.simpleName }
    private var bStatusBarDark = true

    /**
     * 是否需要初始化 - 防止重复初始化
     * 设为 true 表示已经初始化完成
     * 设为 false 表示需要重新初始化
     */
    private var isInitialized = false

    /**
     * 屏幕适配insets
     */
    private var insetsLeft: Int = 0
    private var insetsTop: Int = 0
    private var insetsRight: Int = 0
    private var insetsBottom: Int = 0

    /**
     * 网络状态广播接收器
     */
    private var networkStateReceiver: NetworkStateReceiver? = null

    /**
     * 设置透明状态栏
     */
    protected open fun setTransparentStatusBar() {
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * 设置状态栏颜色
     */
    protected open fun setStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    /**
     * 屏幕适配
     **/
    private fun initWindowInsets() {
        // The listener is attached to binding.root, so this must run after binding is assigned,
        // which onCreate ensures.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars()
            )

            // Each side is overwritten only while it is still 0, so its first nonzero value sticks
            // for this instance: a pass with top 0 and then one with top 80 stores 80, and a later
            // pass with top 0, such as with bars hidden, still reports 80.
            if (insetsLeft == 0) {
                insetsLeft = insets.left
            }
            if (insetsTop == 0) {
                insetsTop = insets.top
            }
            if (insetsRight == 0) {
                insetsRight = insets.right
            }
            if (insetsBottom == 0) {
                insetsBottom = insets.bottom
            }

            val validInsets = Insets.of(insetsLeft, insetsTop, insetsRight, insetsBottom)

            // Below API 35 the latched values are still recorded, but nothing applies them to the
            // layout.
            if (Build.VERSION.SDK_INT >= 35) {
                onWindowInsetsApplied(validInsets)
            }

            // The original insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * 初始化ViewBinding
     * 默认通过反射调用VB.inflate创建binding，子类可重写
     */
    protected open fun initBinding(): VB {
        // The genericSuperclass of the runtime class must be parameterized with the binding type
        // as its first argument. This holds when the concrete activity directly extends
        // BaseViewBindingActivity<SomeBinding>. If it extends an unparameterized intermediate
        // class, the cast throws ClassCastException. Subclasses in that shape must override
        // initBinding.
        val type = this::class.java.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[0] as Class<VB>
        // Generated binding classes expose a static inflate(LayoutInflater), which is why invoke
        // receives null as the receiver.
        val method = clazz.getMethod("inflate", android.view.LayoutInflater::class.java)
        @Suppress("UNCHECKED_CAST")
        return method.invoke(null, android.view.LayoutInflater.from(this)) as VB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化ViewBinding
        binding = initBinding()
        setContentView(binding.root)

        // 设置生命周期观察者
        setupLifecycleObservers()

        // 是否需要初始化
        if (!isInitialized) {
            initData()
            isInitialized = true
        }

        // setStatusBar runs before initWindowInsets and initView, so subclasses see the final bar
        // styling when they build their views.
        setStatusBar()
        initWindowInsets()
        initView()
        initViewObservable()

        // 设置网络状态监听
        setupNetworkStateListener()
    }

    /**
     * Teardown pairs with the registration done in onCreate; onDestroyCustom runs after the
     * receiver is already released.
     */
    override fun onDestroy() {
        super.onDestroy()
        cleanupNetworkStateListener()
        onDestroyCustom()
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
     * 设置网络状态监听
     */
    protected open fun setupNetworkStateListener() {
        networkStateReceiver = NetworkStateReceiver()
        // The anonymous listener routes into the private handlers, which log and then call the
        // overridable hooks, so subclasses override the hooks and not this listener.
        networkStateReceiver?.setNetworkStateListener(object : NetworkStateReceiver.NetworkStateListener {
            override fun onNetworkAvailable() {
                handleNetworkAvailable()
            }

            override fun onNetworkUnavailable() {
                handleNetworkUnavailable()
            }
        })
        networkStateReceiver?.register(this)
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
        // This is a no-op when nothing was registered, and nulling the field makes a second call
        // harmless.
        networkStateReceiver?.unregister(this)
        networkStateReceiver = null
    }

    /**
     * 成功回调（子类可重写）
     */
    protected open fun onSuccess() {}

    /**
     * Activity销毁时的自定义操作
     */
    protected open fun onDestroyCustom() {}

    /**
     * Clears fit-system-windows and makes the status bar translucent, then requests dark status
     * bar text. If that request fails, it falls back to a black bar at alpha 0x55 (85/255, about
     * 33%). It then sets a white navigation bar with dark icons.
     */
    fun setStatusBar() {
        StatusBarUtil.setFitSystem(this, false)
        StatusBarUtil.setTranslucent(this)

        // 无法设置深色状态栏字体时，用半透明黑色状态栏保证可读性
        if (setStatusBarTextDark()) {
            // Runs only when setStatusBarTextDark returns true; when a subclass returns false,
            // neither dark mode nor the fallback color is applied.
            if (!StatusBarUtil.setDarkMode(this, true)) {
                StatusBarUtil.setColor(this, 0x55000000)
            }
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        setLightNavigationBar(true)
    }

    /**
     * 设置状态栏字体为深色
     *
     */
    open fun setStatusBarTextDark(): Boolean = true

    /**
     * 设置导航栏内容颜色为深色
     *
     * @param isLight  是否将导航栏内容颜色设置为深色
     */
    fun setLightNavigationBar(isLight: Boolean) {
        // The light navigation bar flag exists only from API 26. The read-modify-write keeps other
        // visibility flags, and only this bit is set or cleared with inv().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val decorView: View = window.decorView
            var systemUiVisibility: Int = decorView.getSystemUiVisibility()
            systemUiVisibility = if (isLight) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        }
    }

    /**
     * Left, right and bottom are padded, but top stays 0 so content draws under the translucent
     * status bar. Nothing calls this below API 35.
     */
    protected open fun onWindowInsetsApplied(insets: Insets) {
        // 默认实现：应用系统窗口内边距
        binding.root.setPadding(insets.left, 0, insets.right, insets.bottom)
    }

    /**
     * 退出全屏模式
     */
    protected open fun exitFullScreen() {
        // Assigning instead of OR-ing replaces every flag, including the light navigation bar bit
        // set by setStatusBar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * 设置全屏模式
     */
    protected open fun setFullScreen() {
        // This also replaces all existing flags, so the light navigation bar bit is cleared while
        // in full screen.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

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
        // The toast is silently dropped once finish() has been called or the activity is
        // destroyed.
        if (isActivityValid()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 长时间Toast提示
     */
    protected fun showLongToast(message: String) {
        if (isActivityValid()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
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
     * 检查Activity是否有效（未被销毁）
     */
    protected fun isActivityValid(): Boolean {
        return !this.isFinishing && !this.isDestroyed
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
