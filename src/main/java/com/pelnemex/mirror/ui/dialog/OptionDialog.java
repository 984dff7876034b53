package com.pelnemex.mirror.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.OptionListAdapter;

/**
 * Shows the options of an OptionListAdapter in a list; the adapter's click listener handles the
 * choice and dismisses the dialog.
 */
public class OptionDialog extends Dialog {

    private final OptionListAdapter adapter;

    public OptionDialog(Context context, OptionListAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_choice_dialog);
        RecyclerView recyclerView = findViewById(R.id.re_choice);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
