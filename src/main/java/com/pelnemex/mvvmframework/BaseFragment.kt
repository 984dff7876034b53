/*
 * Base fragment that hands its arguments to initArguments in onCreate and runs initData once per
 * view lifetime. The dataLoaded flag is set on the first onResume and cleared in onDestroyView. As
 * a result, initData runs again only after the view is recreated, not on every resume. The
 * keyboard helpers switch the EditText's focusability along with showing or hiding the input
 * method.
 */
package com.pelnemex.mvvmframework

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments(arguments)
    }

    open fun initArguments(arguments: Bundle?) {}

    private var dataLoaded = false

    fun closeKeyBoard(mEditText: EditText) {
        Log.d("TAG1", "closeKeyBord")
        mEditText.isFocusable = false
        mEditText.isFocusableInTouchMode = false
        val imm = mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        dataLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // Example: resume, pause and resume again calls initData once; a destroyed and recreated
        // view calls it a second time.
        if (!dataLoaded) {
            dataLoaded = true
            initData()
        }
    }

    //数据填充
    protected abstract fun initData()

    fun openKeyBoard(mEditText: EditText) {
        Log.d("TAG1", "openKeyBord")
        val imm =
            mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mEditText.isFocusable = true
        mEditText.isFocusableInTouchMode = true
        mEditText.requestFocus()
        mEditText.findFocus()
        imm.showSoftInput(mEditText, 0)
    }
}
