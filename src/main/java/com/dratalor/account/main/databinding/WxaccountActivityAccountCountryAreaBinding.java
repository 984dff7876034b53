/*
 * Holds typed references to the views of the
 * AccountLayoutIds.wxaccount__activity_account_country_area layout, whose root is expected to be a
 * RelativeLayout. Both inflate overloads build the view tree and pass its root to bind. bind looks
 * up seven required child ids in a fixed order and wraps the include_account_title view in its own
 * WxaccountLayoutAccountTitleBinding. It then hands everything to the private constructor. Callers
 * may also call bind directly on a tree they inflated some other way. All fields are final, so an
 * instance stays tied to the one tree it was bound to.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

public final class WxaccountActivityAccountCountryAreaBinding implements ViewBinding {
    /**
     * Root of the bound tree, reachable only through getRoot, which narrows the interface's View
     * return type to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etSearch;

    /**
     * This is a nested binding object rather than a view, so the included layout's children are
     * reached through it and not through fields of this class.
     */
    @NonNull
    public final WxaccountLayoutAccountTitleBinding includeAccountTitle;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final LinearLayout llContentContainer;

    @NonNull
    public final ListView lvCountryCode;

    @NonNull
    public final RelativeLayout rlSearchBox;

    @NonNull
    public final View vSpace;

    /**
     * Only bind calls this, and only after every lookup has returned a non-null view, so no
     * argument can be null here.
     */
    private WxaccountActivityAccountCountryAreaBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText etSearch, @NonNull WxaccountLayoutAccountTitleBinding includeAccountTitle,
            @NonNull ImageView ivIcon, @NonNull LinearLayout llContentContainer,
            @NonNull ListView lvCountryCode, @NonNull RelativeLayout rlSearchBox,
            @NonNull View vSpace) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.includeAccountTitle = includeAccountTitle;
        this.ivIcon = ivIcon;
        this.llContentContainer = llContentContainer;
        this.lvCountryCode = lvCountryCode;
        this.rlSearchBox = rlSearchBox;
        this.vSpace = vSpace;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountActivityAccountCountryAreaBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the returned tree is detached, and the caller must
        // add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountActivityAccountCountryAreaBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching, so parent only supplies LayoutParams for the root
        // and the attach step below stays explicit.
        View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_country_area, parent, false);
        // If attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountActivityAccountCountryAreaBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // Each lookup sets id first, so a break leaves id holding the view that was not found. The
        // block's last statement returns, so code after the block runs only after a break.
        missingId: {
            id = AccountViewIds.et_search;
            // findChildViewById returns null instead of throwing when the id is absent, and the
            // null check turns that into a break.
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = AccountViewIds.include_account_title;
            View includeAccountTitle = ViewBindings.findChildViewById(rootView, id);
            if (includeAccountTitle == null) {
                break missingId;
            }
            // A failure thrown from WxaccountLayoutAccountTitleBinding.bind propagates
            // immediately, and the remaining lookups below do not run.
            WxaccountLayoutAccountTitleBinding binding_includeAccountTitle = WxaccountLayoutAccountTitleBinding.bind(includeAccountTitle);

            id = AccountViewIds.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = AccountViewIds.ll_content_container;
            LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContentContainer == null) {
                break missingId;
            }

            id = AccountViewIds.lv_country_code;
            ListView lvCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (lvCountryCode == null) {
                break missingId;
            }

            id = AccountViewIds.rl_search_box;
            RelativeLayout rlSearchBox = ViewBindings.findChildViewById(rootView, id);
            if (rlSearchBox == null) {
                break missingId;
            }

            id = AccountViewIds.v_space;
            View vSpace = ViewBindings.findChildViewById(rootView, id);
            if (vSpace == null) {
                break missingId;
            }

            // Even when every child is found, this cast throws ClassCastException if the layout's
            // root is not a RelativeLayout.
            return new WxaccountActivityAccountCountryAreaBinding((RelativeLayout) rootView, etSearch,
                    binding_includeAccountTitle, ivIcon, llContentContainer, lvCountryCode,
                    rlSearchBox, vSpace);
        }
        // Example: if iv_icon is absent, the break occurs with id equal to AccountViewIds.iv_icon,
        // and the message carries that id's full resource name. Only the first missing view in
        // lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
