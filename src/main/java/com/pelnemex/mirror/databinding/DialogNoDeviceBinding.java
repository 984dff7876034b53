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

public abstract class DialogNoDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCodeCast;

  @NonNull
  public final TextView tvUsbCast;

  protected DialogNoDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivClose, TextView tvCodeCast, TextView tvUsbCast) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvCodeCast = tvCodeCast;
    this.tvUsbCast = tvUsbCast;
  }

  @NonNull
  public static DialogNoDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNoDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNoDeviceBinding>inflateInternal(inflater, R.layout.dialog_no_device, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNoDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNoDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogNoDeviceBinding>inflateInternal(inflater, R.layout.dialog_no_device, null, false, component);
  }

  public static DialogNoDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNoDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNoDeviceBinding)bind(component, view, R.layout.dialog_no_device);
  }
}
