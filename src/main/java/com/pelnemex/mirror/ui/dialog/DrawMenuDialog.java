/*
 * Shows a small untitled menu dialog with three text rows and turns each tap into one call on the
 * DrawMenuListener given at construction. onCreate inflates the layout and registers the dialog
 * itself as the click handler for all three rows. onClick maps the tapped row's id to onSaveAlbum,
 * onShare or onEmpty and then closes the dialog.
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

public class DrawMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; every call site checks it first, so with a null listener each row just closes
     * the dialog.
     */
    DrawMenuListener listener;
    private TextView saveAlbumView;
    private TextView shareView;
    private TextView emptyView;

    public DrawMenuDialog(@NonNull Context context, DrawMenuDialog.DrawMenuListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), so it is called while the dialog is still showing; a
        // view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.tv_save_album:
                if (listener != null) {
                    listener.onSaveAlbum();
                }
                dismiss();
                break;
            case R.id.tv_share:
                if (listener != null) {
                    listener.onShare();
                }
                dismiss();
                break;
            case R.id.tv_empty:
                if (listener != null) {
                    listener.onEmpty();
                }
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_draw_menu);
        saveAlbumView = findViewById(R.id.tv_save_album);
        shareView = findViewById(R.id.tv_share);
        emptyView = findViewById(R.id.tv_empty);

        saveAlbumView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        // Back or an outside tap closes the dialog without calling any listener method.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public interface DrawMenuListener {
        void onSaveAlbum();
        void onShare();
        void onEmpty();
    }
}
