/*
 * Collects text in a cancelable dialog. initView focuses the input field and opens the soft
 * keyboard after a short delay. The confirm button hands non-empty text to the listener from
 * setTextListener and then dismisses. The clear button dismisses the dialog and empties the field.
 */
package com.pelnemex.mirror.ui.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.DialogActiveCodeBinding

/**
 * 文字编辑弹窗
 */
class ActiveCodeDialog : BaseDialogFragment<DialogActiveCodeBinding>() {

    private var textListener: ((String) -> Unit)? = null

    private var cancelListener: (() -> Unit)? = null

    private var inputMethodManager: InputMethodManager? = null

    private fun showKeyboard() {
        inputMethodManager?.showSoftInput(binding.etNameInput, 1)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_active_code
    }

    override fun initView() {
        this.dialog!!.setCancelable(true)
        getDialog()!!.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        binding.tvTitle.text = getString(R.string.key_account_code_title)
        binding.etNameInput.hint = getString(R.string.key_account_code_title_hint)
        inputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        binding.etNameInput.selectAll()
        binding.etNameInput.requestFocus()
        // The keyboard call is posted to run 200 ms later on the UI thread, after initView has
        // returned and the field has requested focus.
        binding.etNameInput.postDelayed({ showKeyboard() }, 200L)
        binding.tvYes.setOnClickListener { onConfirmClick(view = it) }
        binding.tvClean.setOnClickListener { onClearClick(view = it) }
    }

    fun setTextListener(listener: ((String) -> Unit)?) {
        textListener = listener
    }

    private fun onConfirmClick(view: View) {
        // Empty input is ignored: the dialog stays open and the listener is not called.
        if (binding.etNameInput.text.isNotEmpty()) {
            textListener?.invoke(binding.etNameInput.text.toString())
            dismiss()
        }
    }
    private fun onClearClick(view: View) {
        this.cancelListener?.invoke()
        this.dismiss()
        // The binding is a lateinit field that is never reset, so the field can still be emptied
        // after dismiss.
        binding.etNameInput.setText("")
    }
}
