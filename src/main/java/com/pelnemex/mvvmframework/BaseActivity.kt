/*
 * Base activity that gives subclasses one shared loading dialog, soft-keyboard helpers, intent
 * handling and ViewModel lookup. The loadingDialog field is built lazily by showLoadingDialog
 * through the overridable initLoadingDialog. It is reused while it exists, and hideLoadingDialog
 * and onDestroy clear it so that the next show builds a fresh one. Incoming intents reach
 * initVariables from onCreate, before super.onCreate, and again from onNewIntent. ViewModels come
 * from the factory held by MVVMApplication, and vm returns null when no factory is set.
 */
package com.pelnemex.mvvmframework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pelnemex.mvvmframework.dialog.DialogControl
import com.pelnemex.mvvmframework.dialog.LoadingDialog
import com.pelnemex.mvvmframework.dialog.ProgressDialogControl
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel2

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Null until the first showLoadingDialog and again after hideLoadingDialog or onDestroy;
     * changeLoadingDialogProgress does nothing while it is null.
     */
    private var loadingDialog: ProgressDialogControl? = null

    open fun initLoadingDialog(
        text: String?,
        cancelAllowed: Boolean,
        isConfirm: Boolean
    ): ProgressDialogControl {
        val dialog = LoadingDialog(this)
        dialog.setLoadingState(text ?: "", true, isConfirm)
        // Cancelling the dialog is forwarded to onCancelDialog so subclasses can react to it.
        dialog.setCancelCallback(object : DialogControl.CancelCallback {
            override fun onCancel() {
                onCancelDialog()
            }
        })
        return dialog
    }

    /**
     * 用于点击dialog取消的时候回调子类
     */
    open fun onCancelDialog() {
    }

    open fun showLoadingDialog(text: String?, cancelAllowed: Boolean, isConfirm: Boolean = false) {

        // No dialog is shown once the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }

        // A call made while the dialog is visible is ignored, so the dialog keeps the text and
        // cancel flag it was first shown with.
        if (loadingDialog?.isDialogShowing() == true) {
            return
        }

        // A dialog that still exists but is not showing is reused; text and isConfirm only take
        // effect when a new dialog is built here.
        if (loadingDialog == null) {
            loadingDialog = initLoadingDialog(text, cancelAllowed, isConfirm)
        }

        // cancelAllowed is applied on every show, including when an existing dialog is reused.
        loadingDialog?.setCancelAllowed(cancelAllowed)
        loadingDialog?.showDialog()
    }

    protected fun changeLoadingDialogProgress(progress: String) {
        loadingDialog?.setProgressText(progress)
    }


    fun closeKeyBord() {
        Log.d("TAG", "closeKeyBord")
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to the decor view's token when no view has focus, so the keyboard can still
        // be hidden.
        val windowToken: IBinder? = currentFocus?.windowToken ?: window.decorView.windowToken
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    open fun hideLoadingDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        loadingDialog?.dismissDialog()
        // Dropping the reference makes the next showLoadingDialog build a new dialog with its new
        // text.
        loadingDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initVariables runs before super.onCreate, so overrides see the intent before any content
        // view is set.
        if (intent != null) {
            initVariables(intent)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * 在onCreate和onNewIntent时接收intent，可重写该方法
     */
    open fun initVariables(intent: Intent) {

    }

    /**
     * Activity重复启动的时候，会把intent通过onNewIntent传入，这里交给initVariables处理
     *
     * @param intent 新的intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initVariables(intent)
    }

    override fun onDestroy() {
        // The dialog is dismissed and released before the activity is torn down, so it does not
        // outlive its window.
        loadingDialog?.dismissDialog()
        loadingDialog = null
        super.onDestroy()
        hideLoadingDialog()
    }

    fun openKeyBord(mEditText: EditText) {
        Log.d("TAG", "openKeyBord")

        val imm =
            mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, 0)

    }

    protected fun vmFactory():ViewModelProvider.Factory?{
        return MVVMApplication.getViewModelFactory()
    }

    fun <VM:BaseViewModel2> vm(owner: ViewModelStoreOwner, vmClass: Class<VM>): VM? {
        // The elvis return gives null without building a provider when MVVMApplication has no
        // factory; with a given owner, repeated calls for the same class return the same instance.
        return ViewModelProvider(owner, vmFactory() ?: return null).get(vmClass)
    }
}
