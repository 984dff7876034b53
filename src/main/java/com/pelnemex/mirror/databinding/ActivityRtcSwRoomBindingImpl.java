/*
 * Fills the fields of ActivityRtcSwRoomBinding from a view tree that has already been inflated.
 * sViewsWithIds gives each view id a slot in an eight-entry array. mapBindings walks the tree
 * under root, stores each match in its slot and puts the root itself in slot 0, and the private
 * constructor casts those slots into the superclass fields. No variables or expressions are kept
 * here, so the rebind cycle of invalidateAll, requestRebind and executeBindings only sets and
 * clears mDirtyFlags.
 */
package com.pelnemex.mirror.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;

public class ActivityRtcSwRoomBindingImpl extends ActivityRtcSwRoomBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 7 must match the casts in the private constructor. Slot 0 is reserved for the
        // root, which is why 8 is passed to mapBindings.
        sViewsWithIds.put(R.id.rl_container, 1);
        sViewsWithIds.put(R.id.rl_vnc_menu, 2);
        sViewsWithIds.put(R.id.iv_show_menu, 3);
        sViewsWithIds.put(R.id.rl_control_mobile, 4);
        sViewsWithIds.put(R.id.iv_hide_menu_mobile, 5);
        sViewsWithIds.put(R.id.rotate_img, 6);
        sViewsWithIds.put(R.id.iv_exit_mobile, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityRtcSwRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityRtcSwRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag on the root. setRootTag then records this binding on root so that a
        // later lookup for that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is pending. The field starts with every bit
                // set, this narrows it to 0x1, and executeBindings sets it back to 0.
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
        boolean variableSet = true;
            // Nothing is stored and true is returned for every id, because this class holds no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a rebind only marks the binding clean and
        // hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
}
