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

public abstract class LayoutNoDurationDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvCancel;

  protected LayoutNoDurationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvBuy, TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBuy = tvBuy;
    this.tvCancel = tvCancel;
  }

  @NonNull
  public static LayoutNoDurationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNoDurationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNoDurationDialogBinding>inflateInternal(inflater, R.layout.layout_no_duration_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoDurationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNoDurationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutNoDurationDialogBinding>inflateInternal(inflater, R.layout.layout_no_duration_dialog, null, false, component);
  }

  public static LayoutNoDurationDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNoDurationDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutNoDurationDialogBinding)bind(component, view, R.layout.layout_no_duration_dialog);
  }
}
