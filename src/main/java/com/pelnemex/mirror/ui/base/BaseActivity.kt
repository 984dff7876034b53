/*
 * Styles the status and navigation bars before super.onCreate, then listens for window insets on
 * the delegate's root view. Insets of the system bars and display cutout are cached per side and,
 * on API 35 and up, handed to onWindowInsetsApplied, which by default pads the root on the left,
 * right and bottom. onResume pushes the current connectivity into BooleanStateNotifier, and onStop
 * only logs when no foreground process of this package is found.
 */
package com.pelnemex.mirror.ui.base

import android.app.ActivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.R
import com.pelnemex.mirror.manager.BooleanStateNotifier
import com.pelnemex.mvpframe.presenter.PresenterActivity
import com.pelnemex.mvpframe.view.IDelegate
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil
import com.pelnemex.mvvmframework.util.StatusBarUtil

abstract class BaseActivity<T : IDelegate> : PresenterActivity<T>() {

    /**
     * Each side keeps its first non-zero value: a side is replaced only while it is 0, so a top of
     * 72 stays 72 even if later insets report 0 or 96.
     */
    private var insetsLeft: Int = 0
    private var insetsTop: Int = 0
    private var insetsRight: Int = 0
    private var insetsBottom: Int = 0

    private val TAG: String = "BaseActivity"

    /**
     * 初始化窗口 insets 处理
     */
    private fun initWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(mViewDelegate.getRootView()) { view: View, windowInsets: WindowInsetsCompat ->
            val systemBarsInsets = windowInsets.getInsets(
                WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars()
            )

            // 只记录第一次取得的非零 insets
            if (insetsLeft == 0) insetsLeft = systemBarsInsets.left
            if (insetsTop == 0) insetsTop = systemBarsInsets.top
            if (insetsRight == 0) insetsRight = systemBarsInsets.right
            if (insetsBottom == 0) insetsBottom = systemBarsInsets.bottom

            val finalInsets = Insets.of(insetsLeft, insetsTop, insetsRight, insetsBottom)

            // API 35及以上版本使用回调方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                onWindowInsetsApplied(finalInsets)
            }

            windowInsets
        }
    }

    /**
     * 检查应用是否在前台
     */
    fun isAppOnForeground(): Boolean {
        val am = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val packageName = applicationContext.getPackageName()
        // Only the process named exactly like the package counts, and a null process list means
        // not in the foreground.
        val appProcesses = am.runningAppProcesses ?: return false
        for (app in appProcesses) {
            if (app.processName == packageName && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBar()
        super.onCreate(savedInstanceState)
        // 初始化窗口 insets 处理
        initWindowInsets()
    }

    override fun onResume() {
        Logger.d(TAG, "onResume")
        super.onResume()
        // 更新网络状态
        BooleanStateNotifier.getInstance()
            .setEnabled(NetWorkUtil.isConnectNet(GlobalApplication.getContext()))
    }

    override fun onStop() {
        Logger.d(TAG, "onStop")
        super.onStop()
        if (!isAppOnForeground()) {
            Logger.d(TAG, "不在前台")
        }
    }

    /**
     * 窗口 insets 回调方法
     * 子类可以通过重写此方法来处理窗口 insets
     */
    protected open fun onWindowInsetsApplied(insets: Insets) {
        // Top padding stays 0 so content runs under the translucent status bar set in
        // setStatusBar.
        val rootView = mViewDelegate.getRootView()
        rootView.setPadding(insets.left, 0, insets.right, insets.bottom)
    }

    fun setLightNavigationBar(enabled: Boolean) {
        // On API 26 and up only the light-navigation-bar bit is set or cleared, and all other
        // systemUiVisibility bits are kept; older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val windowInsetsController = window.decorView
            val systemUiVisibility = windowInsetsController.systemUiVisibility
            windowInsetsController.systemUiVisibility =
                if (enabled) (systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) else (systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
        }
    }

    /**
     * 设置状态栏
     */
    open fun setStatusBar() {
        StatusBarUtil.setFitSystem(this, false)
        StatusBarUtil.setTranslucent(this)
        val isDark = setStatusBarDark()

        if (!isDark) {
            // 不支持深色图标时，设置半透明的黑色背景
            if (!StatusBarUtil.setDarkMode(this, true)) {
                StatusBarUtil.setColor(this, 0x55000000)
            }
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        setLightNavigationBar(true)
    }

    /**
     * Subclasses return true to skip the dark-mode and color fallback.
     */
    open fun setStatusBarDark(): Boolean {
        return false
    }
}
