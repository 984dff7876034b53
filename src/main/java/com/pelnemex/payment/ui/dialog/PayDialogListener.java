package com.pelnemex.payment.ui.dialog;

/**
 * 支付弹窗回调
 */
public interface PayDialogListener {
}
