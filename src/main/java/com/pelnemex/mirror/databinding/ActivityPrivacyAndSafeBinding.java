package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ActivityPrivacyAndSafeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlPrivacy1;

  @NonNull
  public final RelativeLayout rlPrivacy2;

  @NonNull
  public final RelativeLayout rlPrivacy3;

  @NonNull
  public final RelativeLayout rlPrivacy4;

  @NonNull
  public final RelativeLayout rlSystemPrmManage;

  @NonNull
  public final BackTitleLayoutBinding vTitle;

  protected ActivityPrivacyAndSafeBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rlPrivacy1, RelativeLayout rlPrivacy2, RelativeLayout rlPrivacy3, RelativeLayout rlPrivacy4, RelativeLayout rlSystemPrmManage, BackTitleLayoutBinding vTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlPrivacy1 = rlPrivacy1;
    this.rlPrivacy2 = rlPrivacy2;
    this.rlPrivacy3 = rlPrivacy3;
    this.rlPrivacy4 = rlPrivacy4;
    this.rlSystemPrmManage = rlSystemPrmManage;
    this.vTitle = vTitle;
  }

  @NonNull
  public static ActivityPrivacyAndSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivacyAndSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivacyAndSafeBinding>inflateInternal(inflater, R.layout.activity_privacy_and_safe, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivacyAndSafeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivacyAndSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivacyAndSafeBinding>inflateInternal(inflater, R.layout.activity_privacy_and_safe, null, false, component);
  }

  public static ActivityPrivacyAndSafeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacyAndSafeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPrivacyAndSafeBinding)bind(component, view, R.layout.activity_privacy_and_safe);
  }
}
