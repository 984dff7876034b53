package com.pelnemex.mirror.ui.dialog;

import android.content.Context;

import java.util.List;

/**
 * The settings' single-choice list (mirror mode, key-frame interval, frame rate): ChoiceDialog
 * under the name the settings use.
 */
public class OptionListDialog extends ChoiceDialog {

    public OptionListDialog(Context context, List<String> items) {
        super(context, items);
    }

    public void setOnItemClickListener(ChoiceItemClickListener listener) {
        setItemClickListener(listener);
    }
}
