/*
 * Gives a second concrete binding for ActivitySdkBinding that uses the same slot layout as
 * ActivitySdkBindingImpl. Eight ids go to slots 1 to 8, and the root RelativeLayout goes to slot 0
 * of a nine-entry array. mapBindings fills the array from root, and the private constructor casts
 * the slots into the superclass fields, clears the root tag, records this binding on root and
 * calls invalidateAll. Because nothing is bound, the rebind cycle only moves mDirtyFlags between
 * non-zero and 0, and hasPendingBindings reads that flag.
 */
package com.pelnemex.mirror.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;

public class ActivitySdkBindingSw600dpLandImpl extends ActivitySdkBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The ids and slots must match the casts below, so adding a view means adding a slot here,
        // raising the count of 9 and adding the matching constructor cast.
        sViewsWithIds.put(R.id.ll_title, 1);
        sViewsWithIds.put(R.id.tv_sub_title, 2);
        sViewsWithIds.put(R.id.tv_sdk_right, 3);
        sViewsWithIds.put(R.id.ll_sdk_demo, 4);
        sViewsWithIds.put(R.id.ll_sdk_custom, 5);
        sViewsWithIds.put(R.id.statusBar, 6);
        sViewsWithIds.put(R.id.iv_back, 7);
        sViewsWithIds.put(R.id.tv_use, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySdkBindingSw600dpLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * The casts assume mapBindings found every listed id with the expected type, for example
     * bindings[6] as a StatusBarHeightView. A view of another type would throw ClassCastException
     * here.
     */
    private ActivitySdkBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.pelnemex.mirror.ui.widget.StatusBarHeightView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending. This replaces the all-ones initial value
                // with 0x1 until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are held, so every call reports success and the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags, so hasPendingBindings returns false until invalidateAll runs
        // again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
}
