package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class DialogAdsNotFullTimeBinding extends ViewDataBinding {
  protected DialogAdsNotFullTimeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogAdsNotFullTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAdsNotFullTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAdsNotFullTimeBinding>inflateInternal(inflater, R.layout.dialog_ads_not_full_time, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAdsNotFullTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAdsNotFullTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAdsNotFullTimeBinding>inflateInternal(inflater, R.layout.dialog_ads_not_full_time, null, false, component);
  }

  public static DialogAdsNotFullTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAdsNotFullTimeBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogAdsNotFullTimeBinding)bind(component, view, R.layout.dialog_ads_not_full_time);
  }
}
