/*
 * Binds the views of the AccountLayoutIds.wxaccount__activity_account_reset_pwd layout: a
 * FrameLayout, an ImageView and a LinearLayout under a RelativeLayout root. It uses the same three
 * view ids as WxaccountActivityAccountLoginBinding, but each lookup searches only the tree passed
 * to bind, so the two bindings never share views. inflate builds the tree and calls bind. bind
 * either returns an instance or throws a NullPointerException naming the first id it did not find.
 */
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

public final class WxaccountActivityAccountResetPwdBinding implements ViewBinding {
    /**
     * Root of the bound tree; getRoot returns it with the RelativeLayout type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flContentLayout;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llContentContainer;

    private WxaccountActivityAccountResetPwdBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout flContentLayout, @NonNull ImageView ivClose,
            @NonNull LinearLayout llContentContainer) {
        this.rootView = rootView;
        this.flContentLayout = flContentLayout;
        this.ivClose = ivClose;
        this.llContentContainer = llContentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountActivityAccountResetPwdBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Leaves the inflated tree detached, so the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountActivityAccountResetPwdBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, only determines the root's LayoutParams because attaching is handled
        // by the explicit check below.
        View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_reset_pwd, parent, false);
        // attachToParent true with a null parent throws a NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountActivityAccountResetPwdBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // A break at any lookup leaves id set to the view that was missing, and the return at the
        // block's end is skipped.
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

            id = AccountViewIds.ll_content_container;
            LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContentContainer == null) {
                break missingId;
            }

            // Reached only after all three views are found. The cast requires the layout root to
            // be a RelativeLayout.
            return new WxaccountActivityAccountResetPwdBinding((RelativeLayout) rootView,
                    flContentLayout, ivClose, llContentContainer);
        }
        // Example: if ll_content_container is absent, id equals
        // AccountViewIds.ll_content_container here, and the exception message carries its full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
