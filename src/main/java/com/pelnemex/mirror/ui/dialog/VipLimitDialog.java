/*
 * Fragment dialog offering a purchase or a way out, reporting the choice through an untyped
 * callback and closing on any of its three click targets. Purchase sends true; cancel and a tap on
 * the content area send false.
 */
package com.pelnemex.mirror.ui.dialog;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.DialogVipLimitBinding;

import kotlin.jvm.functions.Function1;

public final class VipLimitDialog extends BaseDialogFragment<DialogVipLimitBinding> {
    /**
     * Raw Function1 that is invoked with a Boolean and may be null.
     */
    private Function1 listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_limit;
    }

    public final void setListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        getBinding().tvPurchase.setOnClickListener(view -> {
            if (listener != null) {
                listener.invoke(true);
            }
            dismiss();
        });
        getBinding().tvCancel.setOnClickListener(view -> {
            if (listener != null) {
                listener.invoke(false);
            }
            dismiss();
        });
        getBinding().flContent.setOnClickListener(view -> {
            if (listener != null) {
                listener.invoke(false);
            }
            dismiss();
        });
    }
}
