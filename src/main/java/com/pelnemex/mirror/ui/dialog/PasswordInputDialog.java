/*
 * Collects a password in a dialog fragment and passes it to an OnPasswordListener when the confirm
 * button is tapped. The cancel button hides the keyboard and closes the dialog. Confirm does not
 * dismiss; closing after a submit is left to the listener.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.DialogPasswordInputBinding;

public class PasswordInputDialog extends BaseDialogFragment<DialogPasswordInputBinding> {
    private OnPasswordListener listener;

    /**
     * Uses the given view's window token, so it closes only the keyboard attached to the window
     * that view belongs to.
     */
    public static void hideKeyboard(View view) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_password_input;
    }

    @Override
    public void initView() {
        binding.etPasswordInput.requestFocus();
        // Resize mode shrinks the dialog window when the keyboard appears, so the buttons stay
        // reachable above it.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE
        );

        binding.tvBtnRightTipDialog.setOnClickListener(view -> {
            // An empty entry is ignored: the keyboard stays up and the listener is not called.
            if (TextUtils.isEmpty(binding.etPasswordInput.getText().toString())) {
                return;
            }
            PasswordInputDialog.hideKeyboard(binding.etPasswordInput);
            if (listener != null) {
                listener.onPasswordSubmitted(binding.etPasswordInput.getText().toString());
            }
        });

        binding.tvBtnLeftTipDialog.setOnClickListener(view -> {
            PasswordInputDialog.hideKeyboard(binding.etPasswordInput);
            dismiss();
        });
    }

    public void setListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordListener {
        void onPasswordSubmitted(String password);
    }
}
