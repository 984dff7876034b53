package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ActivityChooseAndroidMirrorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llMirrorControl;

  @NonNull
  public final LinearLayout llMirrorToPhone;

  @NonNull
  public final TextView tvTitle;

  protected ActivityChooseAndroidMirrorBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, LinearLayout llMirrorControl, LinearLayout llMirrorToPhone, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llMirrorControl = llMirrorControl;
    this.llMirrorToPhone = llMirrorToPhone;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityChooseAndroidMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseAndroidMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseAndroidMirrorBinding>inflateInternal(inflater, R.layout.activity_choose_android_mirror, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseAndroidMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseAndroidMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseAndroidMirrorBinding>inflateInternal(inflater, R.layout.activity_choose_android_mirror, null, false, component);
  }

  public static ActivityChooseAndroidMirrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseAndroidMirrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChooseAndroidMirrorBinding)bind(component, view, R.layout.activity_choose_android_mirror);
  }
}
