package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentCodeConnectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnCast;

  @NonNull
  public final EditText etIpCode;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCloseTips;

  @NonNull
  public final LinearLayout llErrorCode;

  @NonNull
  public final ProgressBar pbCircle;

  @NonNull
  public final RelativeLayout rlAuthTips;

  @NonNull
  public final TextView tvAuthTip;

  @NonNull
  public final TextView tvCodeError;

  @NonNull
  public final TextView tvMyCastCode;

  @NonNull
  public final TextView tvWifiName;

  protected FragmentCodeConnectBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnCast, EditText etIpCode, ImageView ivClose, ImageView ivCloseTips, LinearLayout llErrorCode, ProgressBar pbCircle, RelativeLayout rlAuthTips, TextView tvAuthTip, TextView tvCodeError, TextView tvMyCastCode, TextView tvWifiName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCast = btnCast;
    this.etIpCode = etIpCode;
    this.ivClose = ivClose;
    this.ivCloseTips = ivCloseTips;
    this.llErrorCode = llErrorCode;
    this.pbCircle = pbCircle;
    this.rlAuthTips = rlAuthTips;
    this.tvAuthTip = tvAuthTip;
    this.tvCodeError = tvCodeError;
    this.tvMyCastCode = tvMyCastCode;
    this.tvWifiName = tvWifiName;
  }

  @NonNull
  public static FragmentCodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCodeConnectBinding>inflateInternal(inflater, R.layout.fragment_code_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCodeConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCodeConnectBinding>inflateInternal(inflater, R.layout.fragment_code_connect, null, false, component);
  }

  public static FragmentCodeConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCodeConnectBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCodeConnectBinding)bind(component, view, R.layout.fragment_code_connect);
  }
}
