package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.ui.widget.MultiCodeView;
import com.pelnemex.mirror.R;

public abstract class FragmentCloudCodeConnectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnCloudCast;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llErrorCode;

  @NonNull
  public final MultiCodeView multiCodeView;

  @NonNull
  public final ProgressBar pbCircle;

  @NonNull
  public final TextView tvCloudCode;

  @NonNull
  public final TextView tvCodeError;

  protected FragmentCloudCodeConnectBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnCloudCast, ImageView ivClose, LinearLayout llErrorCode, MultiCodeView multiCodeView, ProgressBar pbCircle, TextView tvCloudCode, TextView tvCodeError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloudCast = btnCloudCast;
    this.ivClose = ivClose;
    this.llErrorCode = llErrorCode;
    this.multiCodeView = multiCodeView;
    this.pbCircle = pbCircle;
    this.tvCloudCode = tvCloudCode;
    this.tvCodeError = tvCodeError;
  }

  @NonNull
  public static FragmentCloudCodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCodeConnectBinding>inflateInternal(inflater, R.layout.fragment_cloud_code_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudCodeConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCodeConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCodeConnectBinding>inflateInternal(inflater, R.layout.fragment_cloud_code_connect, null, false, component);
  }

  public static FragmentCloudCodeConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudCodeConnectBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCloudCodeConnectBinding)bind(component, view, R.layout.fragment_cloud_code_connect);
  }
}
