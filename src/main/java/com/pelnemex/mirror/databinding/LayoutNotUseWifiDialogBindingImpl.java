/*
 * Concrete binding for layout_not_use_wifi_dialog. Its constructor maps the tagged views into an
 * array, passes the two text views up as named fields, and keeps the FrameLayout root itself. With
 * no variables and no observed fields, the only state is one dirty bit. invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.pelnemex.mirror.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public class LayoutNotUseWifiDialogBindingImpl extends LayoutNotUseWifiDialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot 0 belongs to the root, so tv_continue takes slot 1 and tv_connect_wifi takes slot 2.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_continue, 1);
        sViewsWithIds.put(R.id.tv_connect_wifi, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags;

    public LayoutNotUseWifiDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // A size of 3 is the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutNotUseWifiDialogBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments are in the parent's order (tvConnectWifi, tvContinue). tv_connect_wifi sits at
        // slot 2, so bindings[2] is passed first and bindings[1] second.
        super(bindingComponent, root, 0, (TextView) bindings[2]
            , (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root tag used during mapping. setRootTag then stores this binding on the root
        // so it can be retrieved from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the dirty bit set and schedules a rebind, so pending bindings are reported until
        // it runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id without keeping the value, because no variable fields exist
        // here.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        default: 
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the dirty bit, since no expressions are bound.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
