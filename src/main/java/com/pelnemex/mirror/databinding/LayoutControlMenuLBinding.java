package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class LayoutControlMenuLBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivControlBack;

  @NonNull
  public final ImageView ivControlHome;

  @NonNull
  public final ImageView ivControlTask;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ImageView mirrorControl;

  @NonNull
  public final ImageView mirrorRotation;

  @NonNull
  public final RelativeLayout rlMenu;

  protected LayoutControlMenuLBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivArrow, ImageView ivControlBack, ImageView ivControlHome, ImageView ivControlTask, LinearLayout llContent, ImageView mirrorControl, ImageView mirrorRotation, RelativeLayout rlMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.ivControlBack = ivControlBack;
    this.ivControlHome = ivControlHome;
    this.ivControlTask = ivControlTask;
    this.llContent = llContent;
    this.mirrorControl = mirrorControl;
    this.mirrorRotation = mirrorRotation;
    this.rlMenu = rlMenu;
  }

  @NonNull
  public static LayoutControlMenuLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutControlMenuLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutControlMenuLBinding>inflateInternal(inflater, R.layout.layout_control_menu_l, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutControlMenuLBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutControlMenuLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutControlMenuLBinding>inflateInternal(inflater, R.layout.layout_control_menu_l, null, false, component);
  }

  public static LayoutControlMenuLBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutControlMenuLBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutControlMenuLBinding)bind(component, view, R.layout.layout_control_menu_l);
  }
}
