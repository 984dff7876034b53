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

public abstract class ActivityTrialCloudCastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvMinute;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvSecondTime;

  @NonNull
  public final TextView tvUse;

  protected ActivityTrialCloudCastBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, TextView tvMinute, TextView tvSecond, TextView tvSecondTime, TextView tvUse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvMinute = tvMinute;
    this.tvSecond = tvSecond;
    this.tvSecondTime = tvSecondTime;
    this.tvUse = tvUse;
  }

  @NonNull
  public static ActivityTrialCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTrialCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTrialCloudCastBinding>inflateInternal(inflater, R.layout.activity_trial_cloud_cast, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTrialCloudCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTrialCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTrialCloudCastBinding>inflateInternal(inflater, R.layout.activity_trial_cloud_cast, null, false, component);
  }

  public static ActivityTrialCloudCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTrialCloudCastBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTrialCloudCastBinding)bind(component, view, R.layout.activity_trial_cloud_cast);
  }
}
