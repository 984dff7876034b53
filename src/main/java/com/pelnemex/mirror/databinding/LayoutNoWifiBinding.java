package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class LayoutNoWifiBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llNoWifi;

  @NonNull
  public final TextView tvJumpCloudCast;

  @NonNull
  public final TextView tvJumpWifiSetting;

  protected LayoutNoWifiBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llNoWifi, TextView tvJumpCloudCast, TextView tvJumpWifiSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoWifi = llNoWifi;
    this.tvJumpCloudCast = tvJumpCloudCast;
    this.tvJumpWifiSetting = tvJumpWifiSetting;
  }

  @NonNull
  public static LayoutNoWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNoWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNoWifiBinding>inflateInternal(inflater, R.layout.layout_no_wifi, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNoWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutNoWifiBinding>inflateInternal(inflater, R.layout.layout_no_wifi, null, false, component);
  }

  public static LayoutNoWifiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNoWifiBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutNoWifiBinding)bind(component, view, R.layout.layout_no_wifi);
  }
}
