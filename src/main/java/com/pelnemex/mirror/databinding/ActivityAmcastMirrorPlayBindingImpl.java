/*
 * Concrete binding for activity_amcast_mirror_play. It maps the inflated view tree into a 22-slot
 * array, hands the slots to the parent constructor, and treats the four included menu bindings as
 * observed children. The layout binds no variables, so its work is child bookkeeping:
 * invalidation, pending checks, the lifecycle owner and rebinds are forwarded to the children. A
 * child's whole-binding change sets one bit in mDirtyFlags. Bits are set by invalidateAll and the
 * onChange handlers and cleared by executeBindings, always under the instance lock.
 */
package com.pelnemex.mirror.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.BR;
import com.pelnemex.mirror.R;

public class ActivityAmcastMirrorPlayBindingImpl extends ActivityAmcastMirrorPlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, which hosts four includes in slots 1 to 4; the settings layout
        // appears twice, at slots 3 and 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, 
            new String[] {"layout_control_menu_p", "layout_control_menu_l", "layout_mirror_play_setting", "layout_mirror_play_setting"},
            new int[] {1, 2, 3, 4},
            new int[] {R.layout.layout_control_menu_p, R.layout.layout_control_menu_l,
                R.layout.layout_mirror_play_setting, R.layout.layout_mirror_play_setting});
        // View ids map to slots 5 through 21, which together with the root and the includes makes
        // the 22 slots used here and in mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_layout, 5);
        sViewsWithIds.put(R.id.rl_menu_p, 6);
        sViewsWithIds.put(R.id.exit_img, 7);
        sViewsWithIds.put(R.id.mirror_flip, 8);
        sViewsWithIds.put(R.id.mirror_rotation, 9);
        sViewsWithIds.put(R.id.fl_control, 10);
        sViewsWithIds.put(R.id.mirror_control, 11);
        sViewsWithIds.put(R.id.fl_setting, 12);
        sViewsWithIds.put(R.id.mirror_setting, 13);
        sViewsWithIds.put(R.id.tv_count_down_new, 14);
        sViewsWithIds.put(R.id.rl_menu_l, 15);
        sViewsWithIds.put(R.id.exit_img_l, 16);
        sViewsWithIds.put(R.id.mirror_flip_l, 17);
        sViewsWithIds.put(R.id.mirror_rotation_l, 18);
        sViewsWithIds.put(R.id.fl_control_l, 19);
        sViewsWithIds.put(R.id.mirror_control_l, 20);
        sViewsWithIds.put(R.id.mirror_setting_l, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * mapBindings walks the root once and fills an Object array indexed by the slot numbers above.
     */
    public ActivityAmcastMirrorPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityAmcastMirrorPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of observed fields, one per included binding, matching onFieldChange
        // cases 0 to 3. Each cast index follows the slot table; for example, slot 7 is exit_img.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[12]
            , (com.pelnemex.mirror.databinding.LayoutControlMenuLBinding) bindings[2]
            , (com.pelnemex.mirror.databinding.LayoutControlMenuPBinding) bindings[1]
            , (com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding) bindings[3]
            , (com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[14]
            );
        // Registering each child as contained makes it route its rebind requests through this
        // binding.
        setContainedBinding(this.llMenuControlL);
        setContainedBinding(this.llMenuControlP);
        setContainedBinding(this.llMenuMoreL);
        setContainedBinding(this.llMenuMoreP);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is only needed while mapping. setRootTag then stores this binding on the
        // root so it can be looked up from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind, including all children.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so it drops any pending child bits and leaves
                // only bit 4, the whole-binding flag.
                mDirtyFlags = 0x10L;
        }
        llMenuControlP.invalidateAll();
        llMenuControlL.invalidateAll();
        llMenuMoreL.invalidateAll();
        llMenuMoreP.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are read under the lock. The children are then checked outside it, and the
        // method returns true at the first pending one.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (llMenuControlP.hasPendingBindings()) {
            return true;
        }
        if (llMenuControlL.hasPendingBindings()) {
            return true;
        }
        if (llMenuMoreL.hasPendingBindings()) {
            return true;
        }
        if (llMenuMoreP.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout has no variables, so every id is accepted, the value is discarded, and
        // callers always get true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each child receives the same owner so that its observers follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        llMenuControlP.setLifecycleOwner(lifecycleOwner);
        llMenuControlL.setLifecycleOwner(lifecycleOwner);
        llMenuMoreL.setLifecycleOwner(lifecycleOwner);
        llMenuMoreP.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the observed-field order: 0 and 1 are the control menus, 2 is
        // llMenuMoreP and 3 is llMenuMoreL. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLlMenuControlP((com.pelnemex.mirror.databinding.LayoutControlMenuPBinding) object, fieldId);
            case 1 :
                return onChangeLlMenuControlL((com.pelnemex.mirror.databinding.LayoutControlMenuLBinding) object, fieldId);
            case 2 :
                return onChangeLlMenuMoreP((com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding) object, fieldId);
            case 3 :
                return onChangeLlMenuMoreL((com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLlMenuControlP(com.pelnemex.mirror.databinding.LayoutControlMenuPBinding LlMenuControlP, int fieldId) {
        // Only a whole-binding change of the child counts. Setting bit 0 and returning true lets
        // the framework schedule a rebind; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlMenuControlL(com.pelnemex.mirror.databinding.LayoutControlMenuLBinding LlMenuControlL, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlMenuMoreP(com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding LlMenuMoreP, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlMenuMoreL(com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBinding LlMenuMoreL, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change raised during their bindings
            // sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // This layout has no expressions of its own; the pass only flushes each included binding.
        executeBindingsOn(llMenuControlP);
        executeBindingsOn(llMenuControlL);
        executeBindingsOn(llMenuMoreL);
        executeBindingsOn(llMenuMoreP);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): llMenuControlP
        flag 1 (0x2L): llMenuControlL
        flag 2 (0x4L): llMenuMoreP
        flag 3 (0x8L): llMenuMoreL
        flag 4 (0x10L): null
    flag mapping end*/
}
