/*
 * Two-button prompt fragment whose title and button labels come from setters and whose result is
 * reported through a Boolean callback. The setters only store values; initView copies them into
 * the bound views, so labels set after that point do not show. Cancel reports false and sure
 * reports true; neither handler dismisses the dialog.
 */
package com.pelnemex.mirror.ui.dialog;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.DialogSimpleBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SimpleDialog extends BaseDialogFragment<DialogSimpleBinding> {
    /**
     * Optional; a null listener makes both buttons do nothing.
     */
    private Function1<Boolean, Unit> listener;
    private String title;
    private String cancelText;
    private String sureText;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_simple;
    }

    public final void setListener(Function1<Boolean, Unit> listener) {
        this.listener = listener;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public final void setSureText(String sureText) {
        this.sureText = sureText;
    }

    @Override
    public void initView() {
        getBinding().tvTitle.setText(title);
        getBinding().tvCancel.setText(cancelText);
        getBinding().tvSure.setText(sureText);

        getBinding().tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.invoke(false);
            }
        });
        getBinding().tvSure.setOnClickListener(v -> {
            if (listener != null) {
                listener.invoke(true);
            }
        });
    }
}
