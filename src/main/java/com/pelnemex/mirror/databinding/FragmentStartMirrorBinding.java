package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentStartMirrorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMcode;

  @NonNull
  public final ImageView ivPromoteAds;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RelativeLayout rlStartCast;

  @NonNull
  public final TextView tvCast;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvHowToCast;

  @NonNull
  public final TextView tvWifiName;

  protected FragmentStartMirrorBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivMcode, ImageView ivPromoteAds, ImageView ivScan, LinearLayout llTitle, RelativeLayout rlStartCast, TextView tvCast, TextView tvDeviceName, TextView tvHowToCast, TextView tvWifiName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMcode = ivMcode;
    this.ivPromoteAds = ivPromoteAds;
    this.ivScan = ivScan;
    this.llTitle = llTitle;
    this.rlStartCast = rlStartCast;
    this.tvCast = tvCast;
    this.tvDeviceName = tvDeviceName;
    this.tvHowToCast = tvHowToCast;
    this.tvWifiName = tvWifiName;
  }

  @NonNull
  public static FragmentStartMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStartMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStartMirrorBinding>inflateInternal(inflater, R.layout.fragment_start_mirror, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStartMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStartMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStartMirrorBinding>inflateInternal(inflater, R.layout.fragment_start_mirror, null, false, component);
  }

  public static FragmentStartMirrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStartMirrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStartMirrorBinding)bind(component, view, R.layout.fragment_start_mirror);
  }
}
