package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentCodeConnectNewBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCode;

  @NonNull
  public final ImageView ivCloudCastTip;

  @NonNull
  public final ImageView ivMirror;

  @NonNull
  public final LinearLayout llErrorCode;

  @NonNull
  public final ProgressBar pbCircle;

  @NonNull
  public final TextView tvCheckCode;

  @NonNull
  public final TextView tvCodeError;

  protected FragmentCodeConnectNewBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etCode, ImageView ivCloudCastTip, ImageView ivMirror, LinearLayout llErrorCode, ProgressBar pbCircle, TextView tvCheckCode, TextView tvCodeError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCode = etCode;
    this.ivCloudCastTip = ivCloudCastTip;
    this.ivMirror = ivMirror;
    this.llErrorCode = llErrorCode;
    this.pbCircle = pbCircle;
    this.tvCheckCode = tvCheckCode;
    this.tvCodeError = tvCodeError;
  }

  @NonNull
  public static FragmentCodeConnectNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCodeConnectNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCodeConnectNewBinding>inflateInternal(inflater, R.layout.fragment_code_connect_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCodeConnectNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCodeConnectNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCodeConnectNewBinding>inflateInternal(inflater, R.layout.fragment_code_connect_new, null, false, component);
  }

  public static FragmentCodeConnectNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCodeConnectNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCodeConnectNewBinding)bind(component, view, R.layout.fragment_code_connect_new);
  }
}
