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

public abstract class ActivityPrmManageBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCameraStatus;

  @NonNull
  public final TextView tvLocationStatus;

  @NonNull
  public final TextView tvMicStatus;

  @NonNull
  public final TextView tvStorageStatus;

  @NonNull
  public final BackTitleLayoutBinding vTitle;

  protected ActivityPrmManageBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCameraStatus, TextView tvLocationStatus, TextView tvMicStatus, TextView tvStorageStatus, BackTitleLayoutBinding vTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCameraStatus = tvCameraStatus;
    this.tvLocationStatus = tvLocationStatus;
    this.tvMicStatus = tvMicStatus;
    this.tvStorageStatus = tvStorageStatus;
    this.vTitle = vTitle;
  }

  @NonNull
  public static ActivityPrmManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrmManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrmManageBinding>inflateInternal(inflater, R.layout.activity_prm_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrmManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrmManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrmManageBinding>inflateInternal(inflater, R.layout.activity_prm_manage, null, false, component);
  }

  public static ActivityPrmManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrmManageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPrmManageBinding)bind(component, view, R.layout.activity_prm_manage);
  }
}
