/*
 * Offers three drawing rotation choices, labelled auto, vertical and horizontal, and stores the
 * pick through SettingManager as 0, 1 or 2. Each tap stores the value, closes the dialog, then
 * notifies the optional RotationListener. It reuses the shared cast-width layout with the back
 * row, third divider and fourth row hidden.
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
import com.pelnemex.mirror.manager.SettingManager;

public class RotationDialog extends Dialog implements View.OnClickListener {
    TextView firstView;
    TextView secondView;
    TextView thirdView;
    RotationListener listener;

    public RotationDialog(@NonNull Context context, RotationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Row order maps directly to stored values: first row 0, second row 1, third row 2.
        switch (v.getId()) {
            case R.id.tv_first:
                SettingManager.getInstance().setDrawRotation(0);
                dismiss();
                break;
            case R.id.tv_second:
                SettingManager.getInstance().setDrawRotation(1);
                dismiss();
                break;
            case R.id.tv_third:
                SettingManager.getInstance().setDrawRotation(2);
                dismiss();
                break;
        }
        // Runs after the switch for any click routed here, so the listener fires once the dialog
        // has already been dismissed.
        if (listener != null) {
            listener.onSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast_width);

        findViewById(R.id.tv_first_back).setVisibility(View.GONE);
        findViewById(R.id.v_first_back).setVisibility(View.GONE);
        firstView = findViewById(R.id.tv_first);
        firstView.setText(R.string.draw_rotation_auto);
        secondView = findViewById(R.id.tv_second);
        secondView.setText(R.string.draw_rotation_v);
        thirdView = findViewById(R.id.tv_third);
        thirdView.setText(R.string.draw_rotation_h);
        findViewById(R.id.v_third).setVisibility(View.GONE);
        findViewById(R.id.tv_fourth).setVisibility(View.GONE);

        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        thirdView.setOnClickListener(this);
    }

    public interface RotationListener {
        void onSelected();
    }
}
