/*
 * Builds the activity's content from the ViewBinding type given as the subclass's type argument,
 * then runs the subclass's initViewModel, initView and initData in that order. onCreate walks up
 * the superclass chain to the first parameterized supertype, takes its first type argument and
 * calls that class's static inflate(LayoutInflater) by reflection. If inflation fails, the
 * activity finishes without calling the init methods. onNewIntent repeats initView and initData
 * after BaseActivity has passed the intent to initVariables.
 */
package com.pelnemex.mvvmframework

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.pelnemex.mvvmframework.util.StatusBarUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseViewBindingActivity<T : ViewBinding> : BaseActivity() {

    protected lateinit var viewBinding: T
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar styling is applied before the content view is set.
        setStatusBar()
        var type: Type? = javaClass.genericSuperclass
        var parameter = type as? ParameterizedType
        // Handles deeper subclasses: for A extending B, where B extends
        // BaseViewBindingActivity<XBinding>, A's supertype is the plain class B, so the loop moves
        // on to B<XBinding>.
        while (parameter == null) {
            type = (type as Class<*>).genericSuperclass
            parameter = type as? ParameterizedType
        }

        val parameters = parameter.actualTypeArguments
        val binding =
            (parameters.getOrNull(0) as Class<*>?).let { realType ->
                try {
                    (realType?.getDeclaredMethod(
                        "inflate",
                        LayoutInflater::class.java
                    )?.invoke(
                        null,
                        layoutInflater
                    ) as T).also {
                        setContentView(it.root)
                    }
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    null
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    null
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                    null
                }
            }
        // Finishing and returning here keeps the init methods from reading the uninitialized
        // lateinit viewBinding.
        if (binding == null) {
            finish()
            return
        }
        viewBinding = binding

        initViewModel()
        initView()
        initData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initView()
        initData()
    }

    abstract fun initViewModel()

    abstract fun initView()

    abstract fun initData()

    open fun isFitSystem(): Boolean {
        return false
    }

    open fun setStatusBar() {
        StatusBarUtil.setFitSystem(this, isFitSystem())
        if (isStatusBarTranslucent()) {
            StatusBarUtil.setTranslucent(this)
        }
        // When setDarkMode reports false, a fixed colour is set on the status bar instead.
        if (!StatusBarUtil.setDarkMode(this, isStatusBarDark())) {
            StatusBarUtil.setColor(this, 1426063360)
        }
        initStatusBar()
    }

    open fun isStatusBarTranslucent(): Boolean {
        return false
    }

    open fun isStatusBarDark(): Boolean {
        return true
    }

    open fun initStatusBar() {}
}
