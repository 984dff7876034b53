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

public abstract class MirrorControlWaitAuthDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  protected MirrorControlWaitAuthDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
  }

  @NonNull
  public static MirrorControlWaitAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MirrorControlWaitAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MirrorControlWaitAuthDialogBinding>inflateInternal(inflater, R.layout.mirror_control_wait_auth_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static MirrorControlWaitAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MirrorControlWaitAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MirrorControlWaitAuthDialogBinding>inflateInternal(inflater, R.layout.mirror_control_wait_auth_dialog, null, false, component);
  }

  public static MirrorControlWaitAuthDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MirrorControlWaitAuthDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (MirrorControlWaitAuthDialogBinding)bind(component, view, R.layout.mirror_control_wait_auth_dialog);
  }
}
