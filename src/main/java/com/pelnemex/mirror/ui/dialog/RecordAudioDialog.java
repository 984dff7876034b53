package com.pelnemex.mirror.ui.dialog;

import android.content.Context;

/**
 * The settings' cast audio source picker: AudioSourceDialog, which answers 0 for the microphone
 * and 1 for system audio, under the name and callback the settings use.
 */
public class RecordAudioDialog extends AudioSourceDialog {

    public interface I_RecordAudioDialogClickCallback {
        void onClick(int position);
    }

    public RecordAudioDialog(Context context, I_RecordAudioDialogClickCallback callback) {
        super(context, callback::onClick);
    }
}
