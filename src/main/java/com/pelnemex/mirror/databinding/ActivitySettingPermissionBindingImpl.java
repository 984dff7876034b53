package com.pelnemex.mirror.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;

public class ActivitySettingPermissionBindingImpl extends ActivitySettingPermissionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_setting_1, 1);
        sViewsWithIds.put(R.id.btn_setting_2, 2);
        sViewsWithIds.put(R.id.btn_skip, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.iv_item, 5);
        sViewsWithIds.put(R.id.iv_item_hw_1, 6);
        sViewsWithIds.put(R.id.iv_item_hw_2, 7);
        sViewsWithIds.put(R.id.iv_logo, 8);
        sViewsWithIds.put(R.id.iv_logo_hw, 9);
        sViewsWithIds.put(R.id.iv_switch_1, 10);
        sViewsWithIds.put(R.id.iv_switch_2, 11);
        sViewsWithIds.put(R.id.rl_hw_1, 12);
        sViewsWithIds.put(R.id.rl_hw_2, 13);
        sViewsWithIds.put(R.id.rl_oppo_1, 14);
        sViewsWithIds.put(R.id.rl_oppo_2, 15);
        sViewsWithIds.put(R.id.statusBar, 16);
        sViewsWithIds.put(R.id.tv_app, 17);
        sViewsWithIds.put(R.id.tv_app_hw, 18);
        sViewsWithIds.put(R.id.tv_associate_startup, 19);
        sViewsWithIds.put(R.id.tv_associate_startup_hint, 20);
        sViewsWithIds.put(R.id.tv_back_active, 21);
        sViewsWithIds.put(R.id.tv_back_active_hint, 22);
        sViewsWithIds.put(R.id.tv_background, 23);
        sViewsWithIds.put(R.id.tv_background_hint, 24);
        sViewsWithIds.put(R.id.tv_battery, 25);
        sViewsWithIds.put(R.id.tv_bg_setting_1_hint, 26);
        sViewsWithIds.put(R.id.tv_bg_setting_2_hint, 27);
        sViewsWithIds.put(R.id.tv_foreground, 28);
        sViewsWithIds.put(R.id.tv_foreground_hint, 29);
        sViewsWithIds.put(R.id.tv_self_startup, 30);
        sViewsWithIds.put(R.id.tv_self_startup_hint, 31);
        sViewsWithIds.put(R.id.tv_setting_1_title, 32);
        sViewsWithIds.put(R.id.tv_setting_2_title, 33);
        sViewsWithIds.put(R.id.tv_title, 34);
        sViewsWithIds.put(R.id.tv_title_2, 35);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySettingPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivitySettingPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.pelnemex.mirror.ui.widget.StatusBarHeightView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
