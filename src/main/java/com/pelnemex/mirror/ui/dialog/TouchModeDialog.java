/*
 * Untitled dialog that lets the user choose a pointer control mode and saves it in the shared
 * ReceiverSettingManager. It reuses a four-row layout, hiding the back row, the third and fourth
 * rows and their separators, and relabeling the first two rows as touchpad and mouse. A click
 * stores the mode, dismisses, and then notifies the listener, which gets no argument, so a
 * listener that needs the choice reads it back from the manager.
 */
package com.pelnemex.mirror.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;

public class TouchModeDialog extends Dialog implements View.OnClickListener {


    public interface TouchModeListener {
        void onModeSelected();
    }

    TouchModeListener listener;

    public TouchModeDialog(Context context, TouchModeListener listener) {
        super(context);
        this.listener = listener;
    }

    TextView touchpadView;
    TextView mouseView;

    @Override
    public void onClick(View v) {
        // The touchpad row stores mouse model 1 and the mouse row stores 0; only these two views
        // get this handler.
        switch (v.getId()) {
            case R.id.tv_first:
                ReceiverSettingManager.getInstance().setMouseModel(1);
                dismiss();
                break;
            case R.id.tv_second:
                ReceiverSettingManager.getInstance().setMouseModel(0);
                dismiss();
                break;
        }

        // Runs after dismiss, so the listener sees the new setting already stored.
        if (listener != null) {
            listener.onModeSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast_width);

        findViewById(R.id.tv_first_back).setVisibility(View.GONE);
        findViewById(R.id.v_first_back).setVisibility(View.GONE);
        touchpadView = (TextView) findViewById(R.id.tv_first);
        touchpadView.setText(R.string.setting_vnc_control_model_touchpad);
        mouseView = (TextView) findViewById(R.id.tv_second);
        mouseView.setText(R.string.setting_vnc_control_model_mouse);

        findViewById(R.id.v_second).setVisibility(View.GONE);
        findViewById(R.id.tv_third).setVisibility(View.GONE);
        findViewById(R.id.v_third).setVisibility(View.GONE);
        findViewById(R.id.tv_fourth).setVisibility(View.GONE);

        touchpadView.setOnClickListener(this);
        mouseView.setOnClickListener(this);
    }
}
