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

public abstract class DialogCloudCastSafeTipsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvContent4;

  @NonNull
  public final TextView tvContent5;

  @NonNull
  public final TextView tvContent6;

  @NonNull
  public final TextView tvContent7;

  @NonNull
  public final TextView tvSure;

  protected DialogCloudCastSafeTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCancel, TextView tvContent1, TextView tvContent2, TextView tvContent3, TextView tvContent4, TextView tvContent5, TextView tvContent6, TextView tvContent7, TextView tvSure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCancel = ivCancel;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvContent4 = tvContent4;
    this.tvContent5 = tvContent5;
    this.tvContent6 = tvContent6;
    this.tvContent7 = tvContent7;
    this.tvSure = tvSure;
  }

  @NonNull
  public static DialogCloudCastSafeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCloudCastSafeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCloudCastSafeTipsBinding>inflateInternal(inflater, R.layout.dialog_cloud_cast_safe_tips, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCloudCastSafeTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCloudCastSafeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCloudCastSafeTipsBinding>inflateInternal(inflater, R.layout.dialog_cloud_cast_safe_tips, null, false, component);
  }

  public static DialogCloudCastSafeTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCloudCastSafeTipsBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogCloudCastSafeTipsBinding)bind(component, view, R.layout.dialog_cloud_cast_safe_tips);
  }
}
