/*
 * Shows a centred, full-screen, non-touch-cancellable tip dialog with a message and two text
 * buttons, built entirely in the constructor. The constructor inflates and caches the views
 * through onCreateView, then wires the click handling in setUiBeforShow, which relies on those
 * cached buttons. A tap on the right or left button is passed to the ConfirmListener as its
 * primary or secondary action, and the dialog then closes.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.dialog.ConfirmListener;
import com.pelnemex.mvpframe.util.DensityUtil;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 弹窗
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Empty strings mean "keep the text from the layout"; applyMessage and applyButtonText read
     * these fields when the view is built.
     */
    private String title = "";
    private String message = "";
    private String rightText = "";
    private String leftText = "";
    private int selectedIndex = -1;
    /**
     * When false, onCreateView hides both the left button and the divider, leaving a single right
     * button.
     */
    private boolean showLeftButton = true;
    private TextView tvTip;
    private TextView rightButton;
    private TextView leftButton;
    private LinearLayout buttonLayout;
    private View buttonDivider;
    private Context context;
    private ConfirmListener listener;

    /**
     * The listener is used in onClick without a null check, so it must not be null. onCreateView
     * has to run before setUiBeforShow, which dereferences rightButton and leftButton.
     */
    public TipDialog(Context context, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        onCreateView();
        setUiBeforShow();
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * A button keeps its layout text when the matching field is empty.
     */
    private void applyButtonText() {
        if (!rightText.isEmpty()) {
            rightButton.setText(rightText);
        }
        if (!leftText.isEmpty()) {
            leftButton.setText(leftText);
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(DensityUtil.sp2px(context, 14f));
    }

    private void applyMessage() {
        tvTip.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is set to -1 by -1 (match parent), and the decor padding is zeroed so the
     * inflated root fills the window. The transparent ColorDrawable(0) lets the layout draw its
     * own background.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(-1, -1);
    }

    @Override
    public View onCreateView() {
        View root = View.inflate(context, R.layout.layout_dialog_tip, null);
        tvTip = (TextView) root.findViewById(R.id.tv_tip_dialog);
        rightButton = (TextView) root.findViewById(R.id.tv_btn_right_tip_dialog);
        leftButton = (TextView) root.findViewById(R.id.tv_btn_left_tip_dialog);
        buttonLayout = (LinearLayout) root.findViewById(R.id.ll_tip_dialog_button);
        buttonDivider = root.findViewById(R.id.v_tip_dialog_button_divider);
        if (!showLeftButton) {
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        applyMessage();
        applyButtonText();
        setupWindow();
        return root;
    }

    @Override
    public void setUiBeforShow() {
        // getWindow() is checked before the dim is set to 0.5, which darkens what lies behind the
        // dialog by half.
        if (null != getWindow()) {
            getWindow().setDimAmount(0.5f);
        }
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

    }

    /**
     * Returns this so calls can be chained. The stored text is read by applyMessage, which runs
     * while the view is being built.
     */
    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Each handler calls the listener first and dismisses afterwards. Clicks from any other view
     * id are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_btn_right_tip_dialog) {
            listener.onPrimaryAction();
            dismiss();
        } else if (id == R.id.tv_btn_left_tip_dialog) {
            listener.onSecondaryAction();
            dismiss();
        }
    }
}
