/*
 * Wraps the privacy toast layout, whose LinearLayout root has no children bound by id. inflate
 * builds the views from the layout resource, and bind only checks the root for null and casts it.
 */
package com.pelnemex.account.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnemex.account.base.LayoutIds;

public final class WxaccountLayoutToastPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WxaccountLayoutToastPrivacyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutToastPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutToastPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation but added manually afterwards. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(LayoutIds.wxaccount__layout_toast_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutToastPrivacyBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this explicit check is what stops a binding from
    // being built around a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WxaccountLayoutToastPrivacyBinding((LinearLayout) rootView);
  }
}
