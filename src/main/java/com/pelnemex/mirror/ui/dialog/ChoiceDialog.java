/*
 * Untitled dialog that shows a vertical list of strings and forwards taps to a listener the caller
 * supplies. The constructors only store the item list; it is bound in onCreate, where a
 * ChoiceAdapter is built over it. The listener can be set before or after showing, since it is
 * read at tap time.
 */
package com.pelnemex.mirror.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ChoiceDialog extends Dialog {
    public ChoiceDialog(Context context, List<String> items) {
        // Theme id 0 makes Dialog use the context's default dialog theme.
        this(context, 0, items);
        this.items = items;
    }

    private ChoiceAdapter adapter;
    private RecyclerView recyclerView;
    private List<String> items;

    public interface ChoiceItemClickListener {
        void onItemClick(ChoiceAdapter adapter, View view, int position);
    }

    private ChoiceItemClickListener itemClickListener;

    public void setItemClickListener(ChoiceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ChoiceDialog(Context context, int themeResId, List<String> items) {
        super(context, themeResId);
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_choice_dialog);
        recyclerView = findViewById(R.id.re_choice);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChoiceAdapter(R.layout.item_choice, items);
        recyclerView.setAdapter(adapter);
        // The adapter passed back is the dialog's own ChoiceAdapter, not the base-typed argument;
        // with no listener set, taps are ignored and the dialog stays open.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ChoiceDialog.this.adapter, view, position);
                }
            }
        });
    }
}
