/*
 * Binds the views of the AccountLayoutIds.wxaccount__activity_account_login layout to final typed
 * fields: a FrameLayout, an ImageView and a LinearLayout under a RelativeLayout root. inflate
 * builds the tree and delegates to bind. bind checks the three ids in order and either constructs
 * the binding or throws a NullPointerException naming the first id it could not find.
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

public final class WxaccountActivityAccountLoginBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flContentLayout;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llContentContainer;

    private WxaccountActivityAccountLoginBinding(@NonNull RelativeLayout rootView,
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
    public static WxaccountActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // The result is detached from any hierarchy, and the caller has to place getRoot()
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to produce LayoutParams here. Attaching happens in the check below,
        // where a null parent together with attachToParent true throws a NullPointerException.
        View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountActivityAccountLoginBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // id is assigned before each search, so a break leaves it pointing at the view that was
        // not found.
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

            // This is reached only when all three lookups succeed, and the cast requires the
            // layout root to be a RelativeLayout.
            return new WxaccountActivityAccountLoginBinding((RelativeLayout) rootView, flContentLayout,
                    ivClose, llContentContainer);
        }
        // Example: with fl_content_layout present but iv_close absent, id equals
        // AccountViewIds.iv_close here. The message is "Missing required view with ID: " followed
        // by that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
