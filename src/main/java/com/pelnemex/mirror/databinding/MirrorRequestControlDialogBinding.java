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

public abstract class MirrorRequestControlDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvOpen;

  protected MirrorRequestControlDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCancel, TextView tvDeviceName, TextView tvOpen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvDeviceName = tvDeviceName;
    this.tvOpen = tvOpen;
  }

  @NonNull
  public static MirrorRequestControlDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MirrorRequestControlDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MirrorRequestControlDialogBinding>inflateInternal(inflater, R.layout.mirror_request_control_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static MirrorRequestControlDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MirrorRequestControlDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MirrorRequestControlDialogBinding>inflateInternal(inflater, R.layout.mirror_request_control_dialog, null, false, component);
  }

  public static MirrorRequestControlDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MirrorRequestControlDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (MirrorRequestControlDialogBinding)bind(component, view, R.layout.mirror_request_control_dialog);
  }
}
