package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ActivityCastPermissionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackgroundOppo;

  @NonNull
  public final ImageView ivFloatOppo;

  @NonNull
  public final BackTitleLayoutBinding vTitle;

  protected ActivityCastPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBackgroundOppo, ImageView ivFloatOppo, BackTitleLayoutBinding vTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackgroundOppo = ivBackgroundOppo;
    this.ivFloatOppo = ivFloatOppo;
    this.vTitle = vTitle;
  }

  @NonNull
  public static ActivityCastPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCastPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCastPermissionBinding>inflateInternal(inflater, R.layout.activity_cast_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCastPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCastPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCastPermissionBinding>inflateInternal(inflater, R.layout.activity_cast_permission, null, false, component);
  }

  public static ActivityCastPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCastPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCastPermissionBinding)bind(component, view, R.layout.activity_cast_permission);
  }
}
