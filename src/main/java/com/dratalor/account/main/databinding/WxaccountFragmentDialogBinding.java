/*
 * Wraps the dialog layout: a root RelativeLayout with five text views and one plain View. Callers
 * obtain it from inflate or bind, and both routes run the same six id lookups. The first missing
 * child stops binding with a NullPointerException naming its id, so no partially filled binding is
 * ever returned.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

public final class WxaccountFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContentPrefix;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so findChildViewById accepts whatever widget the layout puts under
   * view_button_division.
   */
  @NonNull
  public final View viewButtonDivision;

  private WxaccountFragmentDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvContent,
      @NonNull TextView tvContentPrefix, @NonNull TextView tvTitle,
      @NonNull View viewButtonDivision) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvContentPrefix = tvContentPrefix;
    this.tvTitle = tvTitle;
    this.viewButtonDivision = viewButtonDivision;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout given to bind; after inflate with attachToParent true, it is
    // by then a child of that parent.
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added separately, so bind always receives the layout
    // root, never the parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(AccountLayoutIds.wxaccount__fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = AccountViewIds.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = AccountViewIds.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = AccountViewIds.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = AccountViewIds.tv_content_prefix;
      TextView tvContentPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvContentPrefix == null) {
        break missingId;
      }

      id = AccountViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Checked last, so when this view and an earlier one such as tv_cancel are both absent, the
      // error names tv_cancel.
      id = AccountViewIds.view_button_division;
      View viewButtonDivision = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonDivision == null) {
        break missingId;
      }

      return new WxaccountFragmentDialogBinding((RelativeLayout) rootView, tvCancel, tvConfirm,
          tvContent, tvContentPrefix, tvTitle, viewButtonDivision);
    }
    // Reached only through a break, with id left at the lookup that failed; the name from
    // getResourceName is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
