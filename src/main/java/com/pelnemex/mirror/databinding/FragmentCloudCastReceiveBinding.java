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

public abstract class FragmentCloudCastReceiveBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloudCastTip;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout llCloudCode;

  @NonNull
  public final LinearLayout llCloudCodeNoLogin;

  @NonNull
  public final TextView tvCastCode;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvHelpLink;

  @NonNull
  public final TextView tvRenewTime;

  @NonNull
  public final TextView tvUse;

  protected FragmentCloudCastReceiveBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCloudCastTip, ImageView ivQrCode, LinearLayout llCloudCode, LinearLayout llCloudCodeNoLogin, TextView tvCastCode, TextView tvDuration, TextView tvHelpLink, TextView tvRenewTime, TextView tvUse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloudCastTip = ivCloudCastTip;
    this.ivQrCode = ivQrCode;
    this.llCloudCode = llCloudCode;
    this.llCloudCodeNoLogin = llCloudCodeNoLogin;
    this.tvCastCode = tvCastCode;
    this.tvDuration = tvDuration;
    this.tvHelpLink = tvHelpLink;
    this.tvRenewTime = tvRenewTime;
    this.tvUse = tvUse;
  }

  @NonNull
  public static FragmentCloudCastReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCastReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCastReceiveBinding>inflateInternal(inflater, R.layout.fragment_cloud_cast_receive, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudCastReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCastReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCastReceiveBinding>inflateInternal(inflater, R.layout.fragment_cloud_cast_receive, null, false, component);
  }

  public static FragmentCloudCastReceiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudCastReceiveBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCloudCastReceiveBinding)bind(component, view, R.layout.fragment_cloud_cast_receive);
  }
}
