package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ActivityMirrorControlBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivControlBack;

  @NonNull
  public final ImageView ivControlHome;

  @NonNull
  public final ImageView ivControlTask;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivHandle;

  @NonNull
  public final ImageView ivRotate;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout rlControlMenu;

  @NonNull
  public final TextView tvCountDown;

  protected ActivityMirrorControlBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivControlBack, ImageView ivControlHome, ImageView ivControlTask, ImageView ivExit, ImageView ivHandle, ImageView ivRotate, RelativeLayout mainLayout, RelativeLayout rlControlMenu, TextView tvCountDown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivControlBack = ivControlBack;
    this.ivControlHome = ivControlHome;
    this.ivControlTask = ivControlTask;
    this.ivExit = ivExit;
    this.ivHandle = ivHandle;
    this.ivRotate = ivRotate;
    this.mainLayout = mainLayout;
    this.rlControlMenu = rlControlMenu;
    this.tvCountDown = tvCountDown;
  }

  @NonNull
  public static ActivityMirrorControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMirrorControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMirrorControlBinding>inflateInternal(inflater, R.layout.activity_mirror_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMirrorControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMirrorControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMirrorControlBinding>inflateInternal(inflater, R.layout.activity_mirror_control, null, false, component);
  }

  public static ActivityMirrorControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMirrorControlBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMirrorControlBinding)bind(component, view, R.layout.activity_mirror_control);
  }
}
