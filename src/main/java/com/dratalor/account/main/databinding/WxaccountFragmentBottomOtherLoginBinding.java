/*
 * Binds a layout whose RelativeLayout root holds two images, an included sub-layout, a policy
 * container and two text views. bind looks each one up by id in order. The included view is found
 * as a plain View and handed to WxaccountLayoutAccountAuthBinding.bind, and its result becomes a
 * nested binding field. The first missing id stops binding with a NullPointerException that names
 * it.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.AccountViewIds;
import com.dratalor.account.main.AccountLayoutIds;

public final class WxaccountFragmentBottomOtherLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClose;

  /**
   * Holds the binding built from the view found under layout_account_auth, not the view itself, so
   * callers reach the included layout through this object.
   */
  @NonNull
  public final WxaccountLayoutAccountAuthBinding layoutAccountAuth;

  @NonNull
  public final LinearLayout llAgreePolicy;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; only bind calls it, once all five view lookups and the nested bind have succeeded.
   */
  private WxaccountFragmentBottomOtherLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose,
      @NonNull WxaccountLayoutAccountAuthBinding layoutAccountAuth,
      @NonNull LinearLayout llAgreePolicy, @NonNull TextView tvPolicy, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivClose = ivClose;
    this.layoutAccountAuth = layoutAccountAuth;
    this.llAgreePolicy = llAgreePolicy;
    this.tvPolicy = tvPolicy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentBottomOtherLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentBottomOtherLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from attaching the view; addView below does that when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(AccountLayoutIds.wxaccount__fragment_bottom_other_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentBottomOtherLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view.
    missingId: {
      id = AccountViewIds.iv_check_box;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = AccountViewIds.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = AccountViewIds.layout_account_auth;
      // Looked up as a plain View because it is handed whole to the nested binding's bind rather
      // than stored directly.
      View layoutAccountAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountAuth == null) {
        break missingId;
      }
      // Runs before ll_agree_policy and the two text views are checked. Any exception thrown by
      // this nested bind propagates at once, and those later lookups never run.
      WxaccountLayoutAccountAuthBinding binding_layoutAccountAuth = WxaccountLayoutAccountAuthBinding.bind(layoutAccountAuth);

      id = AccountViewIds.ll_agree_policy;
      LinearLayout llAgreePolicy = ViewBindings.findChildViewById(rootView, id);
      if (llAgreePolicy == null) {
        break missingId;
      }

      id = AccountViewIds.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = AccountViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new WxaccountFragmentBottomOtherLoginBinding((RelativeLayout) rootView, ivCheckBox,
          ivClose, binding_layoutAccountAuth, llAgreePolicy, tvPolicy, tvTitle);
    }
    // Reached only through a break; the id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
