package com.pelnemex.mvvmframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The framework's loading dialog: a spinner, a text and, when asked, a cancel button. Back and
 * outside touches close it only after setCancelAllowed(true). Cancelling tells the cancel
 * callback.
 */
public class LoadingDialog extends Dialog implements ProgressDialogControl, DialogControl {

    private final TextView textView;
    private final ProgressBar progressBar;
    private final TextView cancelView;
    private CancelCallback cancelCallback;

    public LoadingDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        layout.setBackground(background);
        progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(0, pad / 2, 0, 0);
        layout.addView(textView);
        cancelView = new TextView(context);
        cancelView.setText(android.R.string.cancel);
        cancelView.setTextColor(Color.parseColor("#1E6FFF"));
        cancelView.setPadding(pad, pad / 2, pad, 0);
        cancelView.setOnClickListener(v -> cancel());
        layout.addView(cancelView);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> {
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
        });
    }

    /** The text (hidden when empty), whether the spinner shows, whether the cancel button shows. */
    public void setLoadingState(String text, boolean showProgress, boolean showCancel) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCancelCallback(CancelCallback callback) {
        this.cancelCallback = callback;
    }

    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void setProgressText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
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
        setCanceledOnTouchOutside(allowed);
    }
}
