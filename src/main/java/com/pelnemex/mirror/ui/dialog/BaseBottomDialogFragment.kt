package com.pelnemex.mirror.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pelnemex.mirror.R
import java.lang.reflect.ParameterizedType

abstract class BaseBottomDialogFragment<VB : ViewDataBinding> : DialogFragment() {
    protected lateinit var binding: VB
    /**
     * Kept on the instance, so initData runs once per fragment instance. initView and
     * initViewObservable run every time the view is recreated.
     */
    private var dataInitialized = false

    // Lazily computed simple class name
    private val className: String by lazy {
        getSimpleClassName(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = initViewBinding(inflater, container)

        setupLifecycleObservers()

        // Only initialize data once
        if (!dataInitialized) {
            initData()
            dataInitialized = true
        }

        initView()
        initViewObservable()

        return binding.root
    }

    /**
     * Inflate the binding class given as the type argument through its static inflate method
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        // Works only when the runtime class directly extends this base with a concrete binding
        // type. Any intermediate generic subclass breaks the cast or picks the wrong type
        // argument.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        // Calls the binding's generated static inflate(LayoutInflater, ViewGroup, boolean) with
        // attachToParent false, as a fragment view requires.
        return bindingClass.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, container, false) as VB
    }

    /**
     * Initialize the view
     */
    protected open fun initView(){
    }
    /**
     * Initialize the view with data，也提供给子类复写
     */
    protected open fun initData(){
    }

    /**
     * Setup any ViewModel observations
     */
    protected open fun initViewObservable(){
    }

    /**
     * Get the gravity for the dialog window
     */
    protected open fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Get the width for the dialog window
     */
    protected open fun getWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Get the height for the dialog window
     */
    protected open fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Get the dim amount for the dialog background
     */
    protected open fun getDimAmount(): Float {
        return 0.5f
    }

    /**
     * Get the resource ID for window animations (can be overridden)
     */
    protected open fun getWindowAnimationsRes(): Int? {
        return null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedCustom()
    }


    /**
     * The window is configured after super, so these settings take effect once the dialog holds
     * its content view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWindow()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDestroyViewCustom()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Repeated show calls on an already added instance are ignored.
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

    /**
     * Check if fragment is in a valid state
     */
    protected fun isFragmentActive(): Boolean {
        return isAdded && activity != null && !isDetached
    }

    /**
     * Safely dismiss dialog
     */
    protected fun dismissDialog() {
        // Outside an attached state this does nothing instead of calling dismiss.
        if (isFragmentActive()) {
            dismiss()
        }
    }

    protected fun getColorRes(resId: Int): Int {
        return resources.getColor(resId)
    }

    /**
     * Hook methods for subclasses to implement specific initialization
     */
    protected open fun onViewCreatedCustom() {
        // To be overridden by subclasses
    }

    protected open fun onDestroyViewCustom() {
        // To be overridden by subclasses
    }

    protected open fun setupLifecycleObservers() {
        // To be overridden by subclasses
    }

    // Extract common window configuration to a single method
    private fun configureWindow() {
        dialog?.window?.run {
            setGravity(getGravity())
            // Clearing the decor padding lets MATCH_PARENT really reach the screen edges.
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getWindowWidth(), getWindowHeight())

            // With null, the animations from the window style stay in effect.
            getWindowAnimationsRes()?.let { animRes ->
                attributes.windowAnimations = animRes
            }

            attributes.dimAmount = getDimAmount()
        }
    }

    private fun getSimpleClassName(instance: BaseBottomDialogFragment<*>): String {
        return instance.javaClass.simpleName
    }
}
