package com.chad.library.adapter.base;

import java.util.List;

/**
 * Stand-in: BaseQuickAdapter under its short name, for rows of any type held by b; o() binds a
 * row.
 */
public abstract class a extends BaseQuickAdapter<Object, b> {

    public a(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected abstract void o(b holder, Object item);

    @Override
    protected void convert(b holder, Object item) {
        o(holder, item);
    }

    @Override
    protected b createBaseViewHolder(android.view.View view) {
        return new b(view);
    }
}
