/*
 * Binds the views of one screen layout to typed fields, so callers use those views without
 * repeated lookups. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up twelve
 * child views by id in a fixed order and stops at the first one that is absent, throwing with that
 * id's resource name. Only when all twelve are found does it build the binding. The fields are
 * final and set once in the private constructor, so a binding always reflects the view tree it was
 * created from.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.ui.widget.LastTimeTipView;
import com.pelnemex.account.ui.widget.PrivacyToastView;
import com.pelnemex.account.ui.widget.TextViewAlign;
import com.dratalor.account.main.AccountViewIds;
import com.dratalor.account.main.AccountLayoutIds;

/**
 * 首页
 */
public final class WxaccountActivityAccountWechatHomeBinding implements ViewBinding {
  /**
   * The root is held as a RelativeLayout. bind casts the passed view to this type, so a layout
   * whose root is another type fails with ClassCastException, and only after all child lookups
   * have succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final LinearLayout llContentContainer;

  @NonNull
  public final LinearLayout llLoginWechat;

  @NonNull
  public final LinearLayoutCompat llPolicy;

  @NonNull
  public final LastTimeTipView lttOtherTip;

  @NonNull
  public final LastTimeTipView lttWechatTip;

  @NonNull
  public final PrivacyToastView ptvToast;

  @NonNull
  public final TextView tvLoginOther;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextViewAlign tvSlogan;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private WxaccountActivityAccountWechatHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose, @NonNull AppCompatImageView ivLogo,
      @NonNull LinearLayout llContentContainer, @NonNull LinearLayout llLoginWechat,
      @NonNull LinearLayoutCompat llPolicy, @NonNull LastTimeTipView lttOtherTip,
      @NonNull LastTimeTipView lttWechatTip, @NonNull PrivacyToastView ptvToast,
      @NonNull TextView tvLoginOther, @NonNull TextView tvPolicy, @NonNull TextViewAlign tvSlogan) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.llContentContainer = llContentContainer;
    this.llLoginWechat = llLoginWechat;
    this.llPolicy = llPolicy;
    this.lttOtherTip = lttOtherTip;
    this.lttWechatTip = lttWechatTip;
    this.ptvToast = ptvToast;
    this.tvLoginOther = tvLoginOther;
    this.tvPolicy = tvPolicy;
    this.tvSlogan = tvSlogan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root view that was passed to bind, not a copy; this is the view a caller
    // attaches or sets as content to show the bound views.
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountWechatHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // detached; the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountWechatHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view, so the addView below is the only attach step.
    View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_wechat_home, parent, false);
    // With attachToParent true, parent must be non-null; a null parent here makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the id checks in bind also apply to freshly inflated views.
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountWechatHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id in id, so when a view is missing and the block is left, id
    // still names that view for the message below. The lookup order decides which missing id is
    // reported: if both iv_check_box and tv_slogan were absent, only iv_check_box would appear.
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

      id = AccountViewIds.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = AccountViewIds.ll_content_container;
      LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContentContainer == null) {
        break missingId;
      }

      id = AccountViewIds.ll_login_wechat;
      LinearLayout llLoginWechat = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWechat == null) {
        break missingId;
      }

      id = AccountViewIds.ll_policy;
      LinearLayoutCompat llPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPolicy == null) {
        break missingId;
      }

      id = AccountViewIds.ltt_other_tip;
      LastTimeTipView lttOtherTip = ViewBindings.findChildViewById(rootView, id);
      if (lttOtherTip == null) {
        break missingId;
      }

      id = AccountViewIds.ltt_wechat_tip;
      LastTimeTipView lttWechatTip = ViewBindings.findChildViewById(rootView, id);
      if (lttWechatTip == null) {
        break missingId;
      }

      id = AccountViewIds.ptv_toast;
      PrivacyToastView ptvToast = ViewBindings.findChildViewById(rootView, id);
      if (ptvToast == null) {
        break missingId;
      }

      id = AccountViewIds.tv_login_other;
      TextView tvLoginOther = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginOther == null) {
        break missingId;
      }

      id = AccountViewIds.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = AccountViewIds.tv_slogan;
      TextViewAlign tvSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan == null) {
        break missingId;
      }

      // Reached only once all twelve lookups have returned non-null views.
      return new WxaccountActivityAccountWechatHomeBinding((RelativeLayout) rootView, ivCheckBox,
          ivClose, ivLogo, llContentContainer, llLoginWechat, llPolicy, lttOtherTip, lttWechatTip,
          ptvToast, tvLoginOther, tvPolicy, tvSlogan);
    }
    // Runs only after a break; getResourceName turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, so callers never receive a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
