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

public abstract class ActivityCheckUpdateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCopy;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvNotUpdate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdated;

  protected ActivityCheckUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, LinearLayout llCopy, TextView tvAddress, TextView tvNotUpdate, TextView tvTitle, TextView tvUpdated) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llCopy = llCopy;
    this.tvAddress = tvAddress;
    this.tvNotUpdate = tvNotUpdate;
    this.tvTitle = tvTitle;
    this.tvUpdated = tvUpdated;
  }

  @NonNull
  public static ActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckUpdateBinding>inflateInternal(inflater, R.layout.activity_check_update, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckUpdateBinding>inflateInternal(inflater, R.layout.activity_check_update, null, false, component);
  }

  public static ActivityCheckUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCheckUpdateBinding)bind(component, view, R.layout.activity_check_update);
  }
}
