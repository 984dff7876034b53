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

public abstract class TvRequestCastDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvOpen;

  protected TvRequestCastDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCancel, TextView tvDevice, TextView tvOpen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvDevice = tvDevice;
    this.tvOpen = tvOpen;
  }

  @NonNull
  public static TvRequestCastDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TvRequestCastDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TvRequestCastDialogBinding>inflateInternal(inflater, R.layout.tv_request_cast_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static TvRequestCastDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TvRequestCastDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TvRequestCastDialogBinding>inflateInternal(inflater, R.layout.tv_request_cast_dialog, null, false, component);
  }

  public static TvRequestCastDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TvRequestCastDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (TvRequestCastDialogBinding)bind(component, view, R.layout.tv_request_cast_dialog);
  }
}
