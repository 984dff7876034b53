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

public abstract class DialogCloudHintBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvGoOn;

  @NonNull
  public final TextView tvHint;

  protected DialogCloudHintBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCancel, TextView tvCity, TextView tvGoOn, TextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvCity = tvCity;
    this.tvGoOn = tvGoOn;
    this.tvHint = tvHint;
  }

  @NonNull
  public static DialogCloudHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCloudHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCloudHintBinding>inflateInternal(inflater, R.layout.dialog_cloud_hint, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCloudHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCloudHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCloudHintBinding>inflateInternal(inflater, R.layout.dialog_cloud_hint, null, false, component);
  }

  public static DialogCloudHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCloudHintBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogCloudHintBinding)bind(component, view, R.layout.dialog_cloud_hint);
  }
}
