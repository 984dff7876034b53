/*
 * Base for the account screens. Before the framework's `onCreate`, it turns on edge-to-edge
 * drawing with light bars and locks phones to portrait; afterwards it installs an insets listener.
 * The listener records the first nonzero inset on each side and passes those saved values to
 * `onWindowInsetsApplied`, which subclasses may override to pad a different view. The loading
 * dialog is shown only after a one-second delay, which `hideLoadingDialog` cancels.
 */
package com.dratalor.accountui.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBinding
import com.pelnemex.account.utils.TabletUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.dialog.ProgressDialogControl
import com.dratalor.accountui.ui.dialog.LoadingDialog

abstract class BaseAccountActivity<T : ViewBinding> : BaseViewBindingActivity<T>() {
    /**
     * Saved once per side by the insets listener, then reused.
     */
    protected var insetsLeft: Int = 0
    protected var insetsTop: Int = 0
    protected var insetsRight: Int = 0
    protected var insetsBottom: Int = 0

    /**
     * The handler's callback returns true, which consumes plain messages. Posted runnables still
     * run.
     */
    private val handler = Handler(Looper.getMainLooper()) { true }
    private var runnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        //开启沉浸式适配
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.setAppearanceLightStatusBars(true)
        windowInsetsController.setAppearanceLightNavigationBars(true)

        // Tablets keep free rotation; everything else is portrait. This is set before
        // `super.onCreate`.
        requestedOrientation = if (TabletUtil.isTabletMode(this))
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        initWindowInsets()
    }

    private fun initWindowInsets() {
        val rootView = viewBinding.getRoot()
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars()
            )
            // A side is saved once it is nonzero. For example, a first pass with top 80 saves 80,
            // and a later pass with top 0 still reports 80. A side that stays 0 is read again on
            // every pass.
            if (insetsLeft == 0) {
                insetsLeft = systemBars.left
            }
            if (insetsTop == 0) {
                insetsTop = systemBars.top
            }
            if (insetsRight == 0) {
                insetsRight = systemBars.right
            }
            if (insetsBottom == 0) {
                insetsBottom = systemBars.bottom
            }

            // 使用保存的值构建 Insets
            val adjustedInsets: Insets = Insets.of(insetsLeft, insetsTop, insetsRight, insetsBottom)
            onWindowInsetsApplied(adjustedInsets)
            // Returns the insets unconsumed, so child views still receive them.
            insets
        }
    }

    protected open fun onWindowInsetsApplied(insets: Insets) {
        val rootView = viewBinding.getRoot()
        rootView.setPadding(
            insets.left,
            insets.top,
            insets.right,
            insets.bottom
        )
    }

    /**
     * `isHorizontal` is not used, and the second argument to `updateLoadingInfo` is always true.
     */
    override fun initLoadingDialog(
        message: String?,
        isHorizontal: Boolean,
        cancelOutside: Boolean,
    ): ProgressDialogControl {
        val dialog = LoadingDialog(this)
        dialog.updateLoadingInfo(message, true, cancelOutside)
        return dialog
    }

    override fun showLoadingDialog(
        message: String?,
        isHorizontal: Boolean,
        cancelOutside: Boolean,
    ) {
        // Each call replaces any pending runnable with one that carries this call's message and
        // flags.
        runnable?.let {
            handler.removeCallbacks(it)
        }
        // Shown after 1000 ms. If `hideLoadingDialog` runs at 400 ms, the dialog never appears.
        runnable = Runnable {
            super@BaseAccountActivity.showLoadingDialog(
                message,
                isHorizontal,
                cancelOutside
            )
        }
        runnable?.let {
            handler.postDelayed(it, 1000)
        }
    }

    /**
     * Cancels a delayed show that is still pending, after the framework's own hide.
     */
    override fun hideLoadingDialog() {
        super.hideLoadingDialog()
        runnable?.let {
            handler.removeCallbacks(it)
        }
    }
}
