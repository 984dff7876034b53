/*
 * Builds the frame_menu binding: at construction it finds the views through a static table of view
 * ids and array slots, hands them to FrameMenuBinding in constructor order, and tags the root. The
 * layout declares no variables and observes no fields, so the dirty flag only records whether the
 * first binding pass is still pending. invalidateAll sets the flag and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it. Every read and write of the flag
 * happens under the instance lock, so callers on different threads see the same value.
 */
package com.pelnemex.mirror.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public class FrameMenuBindingImpl extends FrameMenuBinding {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the binding reports pending work before its first pass; 0
     * means the pass has run.
     */
    private long mDirtyFlags = -1L;
    static {
        // Slot 0 belongs to the root, so the ids take slots 1 to 31. For example R.id.iv_arrow
        // gets slot 6, and bindings[6] is cast to ImageView and becomes the ivArrow argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_menu_frame, 1);
        sViewsWithIds.put(R.id.rl_header, 2);
        sViewsWithIds.put(R.id.iv_user_head, 3);
        sViewsWithIds.put(R.id.iv_vip, 4);
        sViewsWithIds.put(R.id.iv_scan_icon, 5);
        sViewsWithIds.put(R.id.iv_arrow, 6);
        sViewsWithIds.put(R.id.tv_user_name, 7);
        sViewsWithIds.put(R.id.tv_login_hint, 8);
        sViewsWithIds.put(R.id.iv_copy, 9);
        sViewsWithIds.put(R.id.rl_vip, 10);
        sViewsWithIds.put(R.id.tv_time_tip, 11);
        sViewsWithIds.put(R.id.tv_active_or_renewal, 12);
        sViewsWithIds.put(R.id.iv_promote_ads, 13);
        sViewsWithIds.put(R.id.rl_setting, 14);
        sViewsWithIds.put(R.id.iv_setting, 15);
        sViewsWithIds.put(R.id.iv_arrow_setting, 16);
        sViewsWithIds.put(R.id.iv_red_point_setting, 17);
        sViewsWithIds.put(R.id.tv_sdk, 18);
        sViewsWithIds.put(R.id.tv_account_bind, 19);
        sViewsWithIds.put(R.id.v_account_bind, 20);
        sViewsWithIds.put(R.id.tv_privacy_and_safe, 21);
        sViewsWithIds.put(R.id.v_privacy_and_safe, 22);
        sViewsWithIds.put(R.id.tv_feedback, 23);
        sViewsWithIds.put(R.id.tv_promotion, 24);
        sViewsWithIds.put(R.id.v_divider_promotion, 25);
        sViewsWithIds.put(R.id.tv_help, 26);
        sViewsWithIds.put(R.id.tv_active, 27);
        sViewsWithIds.put(R.id.tv_about, 28);
        sViewsWithIds.put(R.id.tv_exit, 29);
        sViewsWithIds.put(R.id.ll_qq_group, 30);
        sViewsWithIds.put(R.id.ll_discord, 31);
    }

    public FrameMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 32-element array: 31 slots from
        // sViewsWithIds plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FrameMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot in the layout, or a ClassCastException
        // is thrown here. Argument order follows the base constructor, not slot order; bindings[0]
        // lands in rlContent.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[28]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[19]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[27]
            , (android.widget.TextView) bindings[12]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[29]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[23]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[26]
            , (android.widget.TextView) bindings[8]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[21]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[24]
            , (com.pelnemex.mirror.ui.widget.TextViewPlus) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[22]
            );
        // Clears the tag that mapBindings used to recognise the root, leaving the view tag free.
        this.rlContent.setTag(null);

        // Records this binding on the root so it can be found again from the view.
        setRootTag(root);
        // Schedules the first pass; without it the flag would stay at -1 and hasPendingBindings
        // would stay true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no expression in the layout depends on data.
                mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings for a later frame rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // executePendingBindings consults this; it stays true from any invalidateAll until
        // executeBindings has run.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps nothing, since no variable exists to hold.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever marks the binding dirty; with a field count
        // of 0 nothing is observed anyway.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flag is the whole pass, because there are no expressions to evaluate.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
