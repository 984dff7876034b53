/*
 * Binds the policy screen layout. inflate turns the layout resource into a view tree and hands it
 * to bind. bind looks up seven child views by id and stores them, with the LinearLayout root, in
 * public final fields. If any child is missing, bind throws a NullPointerException naming that
 * id's resource, so a caller gets either a fully populated binding or an exception. getRoot
 * returns the root for use as the content view.
 */
package com.pelnemex.account.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.base.LayoutIds;
import com.pelnemex.account.base.ViewIds;
import com.pelnemex.common.widget.FixedWebView;

public final class WxaccountActivityAccountPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedWebView fwvWebView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ProgressBar pbProgressBar;

  @NonNull
  public final RelativeLayout rlTitleBar;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  private WxaccountActivityAccountPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull FixedWebView fwvWebView, @NonNull ImageView ivLeft,
      @NonNull ProgressBar pbProgressBar, @NonNull RelativeLayout rlTitleBar,
      @NonNull View statusBar, @NonNull TextView tvRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.fwvWebView = fwvWebView;
    this.ivLeft = ivLeft;
    this.pbProgressBar = pbProgressBar;
    this.rlTitleBar = rlTitleBar;
    this.statusBar = statusBar;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a parent
   * container.
   */
  @NonNull
  public static WxaccountActivityAccountPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater and the view is added by hand below, so a given parent still
    // supplies layout params. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(LayoutIds.wxaccount__activity_account_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountPolicyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step assigns id before searching, so a break leaves id holding the first missing view.
    // For example, if the web view is found but iv_left is absent, the exception names iv_left's
    // resource.
    missingId: {
      id = ViewIds.fwv_webView;
      FixedWebView fwvWebView = ViewBindings.findChildViewById(rootView, id);
      if (fwvWebView == null) {
        break missingId;
      }

      id = ViewIds.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = ViewIds.pb_progressBar;
      ProgressBar pbProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pbProgressBar == null) {
        break missingId;
      }

      id = ViewIds.rl_title_bar;
      RelativeLayout rlTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBar == null) {
        break missingId;
      }

      id = ViewIds.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = ViewIds.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new WxaccountActivityAccountPolicyBinding((LinearLayout) rootView, fwvWebView, ivLeft,
          pbProgressBar, rlTitleBar, statusBar, tvRight, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
