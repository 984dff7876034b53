package com.chad.library.adapter.base;

import android.view.View;

/**
 * Stand-in: BaseViewHolder under its short name.
 */
public class b extends BaseViewHolder {
    public b(View view) {
        super(view);
    }
}
