package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ActivityCloudNoDurationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvLocalCast;

  protected ActivityCloudNoDurationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, TextView tvBuy, TextView tvLocalCast) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvBuy = tvBuy;
    this.tvLocalCast = tvLocalCast;
  }

  @NonNull
  public static ActivityCloudNoDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloudNoDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCloudNoDurationBinding>inflateInternal(inflater, R.layout.activity_cloud_no_duration, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCloudNoDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloudNoDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCloudNoDurationBinding>inflateInternal(inflater, R.layout.activity_cloud_no_duration, null, false, component);
  }

  public static ActivityCloudNoDurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCloudNoDurationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCloudNoDurationBinding)bind(component, view, R.layout.activity_cloud_no_duration);
  }
}
