package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentScanLoginBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivCloseTips;

  @NonNull
  public final ImageView lineIv;

  @NonNull
  public final LinearLayout llTipError;

  @NonNull
  public final RelativeLayout rlAuthTips;

  @NonNull
  public final TextView tvTips;

  protected FragmentScanLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent, ImageView ivCloseTips, ImageView lineIv, LinearLayout llTipError, RelativeLayout rlAuthTips, TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.ivCloseTips = ivCloseTips;
    this.lineIv = lineIv;
    this.llTipError = llTipError;
    this.rlAuthTips = rlAuthTips;
    this.tvTips = tvTips;
  }

  @NonNull
  public static FragmentScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentScanLoginBinding>inflateInternal(inflater, R.layout.fragment_scan_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScanLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentScanLoginBinding>inflateInternal(inflater, R.layout.fragment_scan_login, null, false, component);
  }

  public static FragmentScanLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScanLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentScanLoginBinding)bind(component, view, R.layout.fragment_scan_login);
  }
}
