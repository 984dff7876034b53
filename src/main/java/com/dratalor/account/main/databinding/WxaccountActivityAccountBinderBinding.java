package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

/**
 * Binding for the wxaccount__activity_account_binder layout.
 */
public final class WxaccountActivityAccountBinderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flContentLayout;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivCloseRight;

    @NonNull
    public final LinearLayout llContentContainer;

    private WxaccountActivityAccountBinderBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flContentLayout, @NonNull ImageView ivClose, @NonNull ImageView ivCloseRight, @NonNull LinearLayout llContentContainer) {
        this.rootView = rootView;
        this.flContentLayout = flContentLayout;
        this.ivClose = ivClose;
        this.ivCloseRight = ivCloseRight;
        this.llContentContainer = llContentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountActivityAccountBinderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountActivityAccountBinderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_binder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountActivityAccountBinderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AccountViewIds.fl_content_layout;
            FrameLayout flContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (flContentLayout == null) {
                break missingId;
            }

            id = AccountViewIds.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = AccountViewIds.iv_close_right;
            ImageView ivCloseRight = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseRight == null) {
                break missingId;
            }

            id = AccountViewIds.ll_content_container;
            LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContentContainer == null) {
                break missingId;
            }

            return new WxaccountActivityAccountBinderBinding((RelativeLayout) rootView, flContentLayout, ivClose, ivCloseRight, llContentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
