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

public abstract class FragmentCloudCastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloudCastPic;

  @NonNull
  public final ImageView ivCloudCastTip;

  @NonNull
  public final ImageView ivCodeShow;

  @NonNull
  public final ImageView ivMcode;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final RelativeLayout rlStartCast;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvCloudDode;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvHowToCast;

  protected FragmentCloudCastBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCloudCastPic, ImageView ivCloudCastTip, ImageView ivCodeShow, ImageView ivMcode, ImageView ivScan, RelativeLayout rlStartCast, TextView tvBuy, TextView tvCloudDode, TextView tvDeviceName, TextView tvDuration, TextView tvHowToCast) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloudCastPic = ivCloudCastPic;
    this.ivCloudCastTip = ivCloudCastTip;
    this.ivCodeShow = ivCodeShow;
    this.ivMcode = ivMcode;
    this.ivScan = ivScan;
    this.rlStartCast = rlStartCast;
    this.tvBuy = tvBuy;
    this.tvCloudDode = tvCloudDode;
    this.tvDeviceName = tvDeviceName;
    this.tvDuration = tvDuration;
    this.tvHowToCast = tvHowToCast;
  }

  @NonNull
  public static FragmentCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCastBinding>inflateInternal(inflater, R.layout.fragment_cloud_cast, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCastBinding>inflateInternal(inflater, R.layout.fragment_cloud_cast, null, false, component);
  }

  public static FragmentCloudCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudCastBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCloudCastBinding)bind(component, view, R.layout.fragment_cloud_cast);
  }
}
