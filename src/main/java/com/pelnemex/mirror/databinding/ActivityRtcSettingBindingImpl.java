/*
 * Connects the views of activity_rtc_setting to a binding object and tracks when that binding must
 * run again. The public constructor has mapBindings fill an eleven-slot array from the root view
 * using the static include and id tables, then the private constructor casts slots into the
 * superclass fields. A single long of dirty bits, guarded by synchronizing on the binding, is set
 * by invalidateAll and by change callbacks from the included title binding, checked by
 * hasPendingBindings, and cleared by executeBindings, which then rebinds the included layout.
 */
package com.pelnemex.mirror.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public class ActivityRtcSettingBindingImpl extends ActivityRtcSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eleven slots: 0 for the root LinearLayout, 1 for the included title binding, and 2 to 10
        // for views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"back_title_layout"},
                new int[]{1}, new int[]{R.layout.back_title_layout});
        // Ids map to slots in layout order (model_layout to 2, up to tv_bit at 10), which differs
        // from the superclass parameter order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.model_layout, 2);
        sViewsWithIds.put(R.id.iv_arrow_one, 3);
        sViewsWithIds.put(R.id.tv_model, 4);
        sViewsWithIds.put(R.id.frame_layout, 5);
        sViewsWithIds.put(R.id.iv_arrow_2, 6);
        sViewsWithIds.put(R.id.tv_frame, 7);
        sViewsWithIds.put(R.id.bit_layout, 8);
        sViewsWithIds.put(R.id.iv_arrow_3, 9);
        sViewsWithIds.put(R.id.tv_bit, 10);
    }

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Bit 0x1 marks a change in the title binding and 0x2 a full invalidation; -1 keeps every bit
     * set until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityRtcSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivityRtcSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked to match parameter order, not slot order: bindings[8] (bit_layout) goes
        // to bitLayout first, and bindings[10] (tv_bit) to tvBit; the 1 counts the title binding
        // as the single observed local field.
        super(bindingComponent, root, 1
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.RelativeLayout) bindings[2]
                , (com.pelnemex.mirror.databinding.BackTitleLayoutBinding) bindings[1]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers the included binding as a child of this one.
        setContainedBinding(this.title);
        setRootTag(root);
        // Guarantees a first rebind by marking this binding and the included one dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Called outside the synchronized block, so this binding's lock is not held while the
        // child invalidates itself.
        title.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // rebinds it.
        if (title.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable id as accepted and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included binding follows the same lifecycle.
        title.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Local field 0 is the title binding, the only observed field; any other id reports no
        // change.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((com.pelnemex.mirror.databinding.BackTitleLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(com.pelnemex.mirror.databinding.BackTitleLayoutBinding Title, int fieldId) {
        // field id 0 means every property of the included binding changed
        if (fieldId == 0) {
            synchronized (this) {
                // For example, flags of 0x2 become 0x3; returning true lets the base class request
                // a rebind.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the child runs, so a change reported meanwhile sets a bit
            // again and remains pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(title);
    }
}
