/*
 * Exposes the views of the activity_sdk layout as eight final, non-null fields, one of them a
 * StatusBarHeightView. The protected constructor fills these fields from views that a subclass has
 * already located. The static inflate and bind factories all resolve through
 * R.layout.activity_sdk, so the runtime class returned depends on which layout variant the library
 * maps to that id. Each factory without a component argument supplies
 * DataBindingUtil.getDefaultComponent() and delegates to its deprecated twin.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.widget.StatusBarHeightView;

public abstract class ActivitySdkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llSdkCustom;

  @NonNull
  public final LinearLayout llSdkDemo;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final StatusBarHeightView statusBar;

  @NonNull
  public final TextView tvSdkRight;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvUse;

  /**
   * Arguments arrive in field-name order, and the subclass casts them from bindings slots.
   * Reordering these parameters would have to be mirrored in every subclass call.
   */
  protected ActivitySdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, LinearLayout llSdkCustom, LinearLayout llSdkDemo, LinearLayout llTitle,
      StatusBarHeightView statusBar, TextView tvSdkRight, TextView tvSubTitle, TextView tvUse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llSdkCustom = llSdkCustom;
    this.llSdkDemo = llSdkDemo;
    this.llTitle = llTitle;
    this.statusBar = statusBar;
    this.tvSdkRight = tvSdkRight;
    this.tvSubTitle = tvSubTitle;
    this.tvUse = tvUse;
  }

  @NonNull
  public static ActivitySdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root is used as the parent for the inflated tree, and the tree is added to it only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySdkBinding>inflateInternal(inflater, R.layout.activity_sdk, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated tree stays detached until the caller
    // adds binding.getRoot() somewhere.
    return ViewDataBinding.<ActivitySdkBinding>inflateInternal(inflater, R.layout.activity_sdk, null, false, component);
  }

  public static ActivitySdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySdkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of an activity_sdk layout. Any other view makes
    // the library look up a different layout's binding.
    return (ActivitySdkBinding)bind(component, view, R.layout.activity_sdk);
  }
}
