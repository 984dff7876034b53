/*
 * A modal loading dialog that implements ProgressDialogControl by passing each call to Dialog's
 * own show, dismiss, isShowing and setCancelable. At construction it cannot be dismissed by back
 * or an outside touch. updateLoadingInfo sets the message, the progress bar and the cancel button,
 * whose click always dismisses it.
 */
package com.dratalor.accountui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnemex.mvvmframework.dialog.ProgressDialogControl;
import com.dratalor.account.main.AccountStyleIds;
import com.dratalor.account.main.databinding.WxaccountLoadingDialogBinding;

public class LoadingDialog extends Dialog implements ProgressDialogControl {

    private WxaccountLoadingDialogBinding binding;

    public LoadingDialog(Context context) {
        // The public constructor always applies the Account_LoadingDialog theme.
        this(context, AccountStyleIds.Account_LoadingDialog);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        binding = WxaccountLoadingDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Back and outside touches do nothing until setCancelAllowed(true) is called.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The cancel text dismisses directly, whatever the cancelable flag is.
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void setProgressText(String s) {

    }

    @Override
    public void showDialog() {
        show();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void setCancelAllowed(boolean allowed) {
        setCancelable(allowed);
    }

    /**
     * An empty or null msg hides the text; the divider turns INVISIBLE and keeps its space while
     * the cancel text becomes GONE.
     */
    public void updateLoadingInfo(String msg, boolean showProgressBar, boolean showCancel) {
        binding.tv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        binding.tv.setText(msg);
        binding.progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        binding.vDivider.setVisibility(showCancel ? View.VISIBLE : View.INVISIBLE);
        binding.tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

}
