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

public abstract class FragmentMyQrcodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final LinearLayout llCapture;

  @NonNull
  public final TextView tvWifiName;

  protected FragmentMyQrcodeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivQrcode, LinearLayout llCapture, TextView tvWifiName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrcode = ivQrcode;
    this.llCapture = llCapture;
    this.tvWifiName = tvWifiName;
  }

  @NonNull
  public static FragmentMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyQrcodeBinding>inflateInternal(inflater, R.layout.fragment_my_qrcode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyQrcodeBinding>inflateInternal(inflater, R.layout.fragment_my_qrcode, null, false, component);
  }

  public static FragmentMyQrcodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyQrcodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyQrcodeBinding)bind(component, view, R.layout.fragment_my_qrcode);
  }
}
