package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class DialogResolutionSettingTipBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvReConnect;

  protected DialogResolutionSettingTipBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvNo, TextView tvReConnect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNo = tvNo;
    this.tvReConnect = tvReConnect;
  }

  @NonNull
  public static DialogResolutionSettingTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogResolutionSettingTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogResolutionSettingTipBinding>inflateInternal(inflater, R.layout.dialog_resolution_setting_tip, root, attachToRoot, component);
  }

  @NonNull
  public static DialogResolutionSettingTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogResolutionSettingTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogResolutionSettingTipBinding>inflateInternal(inflater, R.layout.dialog_resolution_setting_tip, null, false, component);
  }

  public static DialogResolutionSettingTipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogResolutionSettingTipBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogResolutionSettingTipBinding)bind(component, view, R.layout.dialog_resolution_setting_tip);
  }
}
