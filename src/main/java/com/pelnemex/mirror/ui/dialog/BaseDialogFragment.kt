package com.pelnemex.mirror.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base class for dialog fragments using DataBinding
 * @param T The data binding class extending ViewDataBinding
 */
abstract class BaseDialogFragment<T : ViewDataBinding> : DialogFragment() {
    lateinit var binding: T

    /**
     * Get the layout resource ID for the view binding
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Initialize UI components and set up event listeners
     */
    abstract fun initView()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Request a window without title
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Initialize binding
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)

        // Runs after binding is assigned, so subclasses can use it. It runs again each time the
        // view is recreated.
        initView()


        return binding.root
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWindow()
    }

    // Extract common window configuration to a single method
    private fun configureWindow() {
        // The window is a transparent, centred, full-screen window, so the layout's own root draws
        // the visible card and any dimmed area.
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Repeated show calls on an already added instance are ignored. On an exception, the
        // fallback below commits while allowing state loss.
        if (!isAdded) {
            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                // 使用自定义方式显示
                val ft = manager.beginTransaction()
                ft.setReorderingAllowed(true)
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            }
        }
    }
}
