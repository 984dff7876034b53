/*
 * Lets the user choose how remote control input behaves, touchpad or mouse by the labels, and
 * stores the choice through ReceiverSettingManager. A tap saves the value, closes the dialog and
 * then notifies the optional listener. Only two rows of the shared cast-width layout stay visible.
 */
package com.pelnemex.mirror.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;

public class VncControlModeDialog extends Dialog implements View.OnClickListener {
    TextView firstView;
    TextView secondView;
    VncControlModeListener listener;

    public VncControlModeDialog(@NonNull Context context, VncControlModeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The stored value runs opposite to row order: the first row stores 1 and the second row
        // stores 0.
        switch (v.getId()) {
            case R.id.tv_first:
                // 触控板模式
                ReceiverSettingManager.getInstance().setMouseModel(1);
                dismiss();
                break;
            case R.id.tv_second:
                // 鼠标模式
                ReceiverSettingManager.getInstance().setMouseModel(0);
                dismiss();
                break;
        }
        // Called after dismiss() for any click routed here.
        if (listener != null) {
            listener.onSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast_width);

        findViewById(R.id.tv_first_back).setVisibility(View.GONE);
        findViewById(R.id.v_first_back).setVisibility(View.GONE);
        firstView = findViewById(R.id.tv_first);
        firstView.setText(R.string.setting_vnc_control_model_touchpad);
        secondView = findViewById(R.id.tv_second);
        secondView.setText(R.string.setting_vnc_control_model_mouse);
        // Everything below the second row is hidden, including the divider beneath it, so the list
        // ends at the mouse row.
        findViewById(R.id.v_second).setVisibility(View.GONE);
        findViewById(R.id.tv_third).setVisibility(View.GONE);
        findViewById(R.id.v_third).setVisibility(View.GONE);
        findViewById(R.id.tv_fourth).setVisibility(View.GONE);

        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
    }

    public interface VncControlModeListener {
        void onSelected();
    }
}
