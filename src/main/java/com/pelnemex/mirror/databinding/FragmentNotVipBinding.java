package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentNotVipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloudCastTip;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final RelativeLayout rlNotice;

  @NonNull
  public final TextView tvUse;

  protected FragmentNotVipBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCloudCastTip, ImageView ivImg, RelativeLayout rlNotice, TextView tvUse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloudCastTip = ivCloudCastTip;
    this.ivImg = ivImg;
    this.rlNotice = rlNotice;
    this.tvUse = tvUse;
  }

  @NonNull
  public static FragmentNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotVipBinding>inflateInternal(inflater, R.layout.fragment_not_vip, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNotVipBinding>inflateInternal(inflater, R.layout.fragment_not_vip, null, false, component);
  }

  public static FragmentNotVipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotVipBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentNotVipBinding)bind(component, view, R.layout.fragment_not_vip);
  }
}
