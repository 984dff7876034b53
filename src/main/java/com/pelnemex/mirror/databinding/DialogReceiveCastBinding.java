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
import androidx.viewpager2.widget.ViewPager2;

import com.pelnemex.mirror.R;

public abstract class DialogReceiveCastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCloudCast;

  @NonNull
  public final TextView tvLocalCast;

  @NonNull
  public final ViewPager2 viewPager;

  protected DialogReceiveCastBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivClose, TextView tvCloudCast, TextView tvLocalCast, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvCloudCast = tvCloudCast;
    this.tvLocalCast = tvLocalCast;
    this.viewPager = viewPager;
  }

  @NonNull
  public static DialogReceiveCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogReceiveCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogReceiveCastBinding>inflateInternal(inflater, R.layout.dialog_receive_cast, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReceiveCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogReceiveCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogReceiveCastBinding>inflateInternal(inflater, R.layout.dialog_receive_cast, null, false, component);
  }

  public static DialogReceiveCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogReceiveCastBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogReceiveCastBinding)bind(component, view, R.layout.dialog_receive_cast);
  }
}
