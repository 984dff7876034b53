/*
 * Concrete binding for mirror_control_auth_success_dialog. Its constructor maps the tagged views
 * into a two-slot array, hands the image view to the parent as ivClose, and holds the FrameLayout
 * root privately. Since the layout binds no variables or observable fields, a single dirty bit is
 * tracked. invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings checks it.
 */
package com.pelnemex.mirror.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public class MirrorControlAuthSuccessDialogBindingImpl extends MirrorControlAuthSuccessDialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The root occupies slot 0, leaving slot 1 for iv_close.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_close, 1);
    }

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags;

    public MirrorControlAuthSuccessDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The size of 2 counts the root and the one mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private MirrorControlAuthSuccessDialogBindingImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // bindings[1] is the view stored for iv_close.
        super(bindingComponent, root, 0, (ImageView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag used to find the root during mapping. setRootTag then records this
        // binding on the root for later lookup from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so hasPendingBindings is true until the rebind
        // runs.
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
        // Returns true for every id and discards the value, as no variable fields exist.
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
            // With no expressions to evaluate, a run only resets the dirty bit.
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
