/*
 * Untitled dialog that asks the user to pick an audio source and reports the choice as an int
 * through AudioSourceListener. onCreate inflates the layout, sets this class as click handler on
 * both rows, and disables the system-audio row below API level 29. onClick maps the tapped row to
 * a code, notifies the listener if one was given, and then dismisses.
 */
package com.pelnemex.mirror.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;

public class AudioSourceDialog extends Dialog implements View.OnClickListener {

    public interface AudioSourceListener {
        void onAudioSourceSelected(int source);
    }

    /**
     * May be null; every callback is guarded.
     */
    AudioSourceListener listener;

    public AudioSourceDialog(Context context, AudioSourceListener listener) {
        super(context);
        this.listener = listener;
    }

    LinearLayout systemAudioLayout;
    LinearLayout micAudioLayout;
    TextView systemAudioText;

    @Override
    public void onClick(View v) {
        // Codes: the system audio row gives 1 and the microphone row gives 0; any other id sends
        // nothing but still dismisses.
        switch (v.getId()) {
            case R.id.ll_system_audio:
                if (listener != null) {
                    listener.onAudioSourceSelected(1);
                }
                break;
            case R.id.ll_mic_audio:
                if (listener != null) {
                    listener.onAudioSourceSelected(0);
                }
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cast_audio);

        systemAudioLayout = (LinearLayout) findViewById(R.id.ll_system_audio);
        micAudioLayout = ((LinearLayout) findViewById(R.id.ll_mic_audio));
        systemAudioText = (TextView) findViewById(R.id.tv_system_audio);
        // API level 29 is Android 10; below it the system row is disabled and its text recolored.
        if (Build.VERSION.SDK_INT < 29) {
            systemAudioLayout.setClickable(false);
            systemAudioLayout.setEnabled(false);
            systemAudioText.setTextColor(getContext().getResources().getColor(R.color.text_main_color));
        } else {
            systemAudioLayout.setEnabled(true);
            systemAudioLayout.setClickable(true);
        }

        micAudioLayout.setOnClickListener(this);
        systemAudioLayout.setOnClickListener(this);
    }
}
