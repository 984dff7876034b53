package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;

public abstract class ActivityCloudCastBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final FrameLayout flNoNetwork;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LayoutNoWifiBinding noWif;

  @NonNull
  public final RecyclerView reMirrorMode;

  @NonNull
  public final TextView tvTitle;

  protected ActivityCloudCastBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent, FrameLayout flMain, FrameLayout flNoNetwork, ImageView ivBack, LayoutNoWifiBinding noWif, RecyclerView reMirrorMode, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.flMain = flMain;
    this.flNoNetwork = flNoNetwork;
    this.ivBack = ivBack;
    this.noWif = noWif;
    this.reMirrorMode = reMirrorMode;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCloudCastBinding>inflateInternal(inflater, R.layout.activity_cloud_cast, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCloudCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloudCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCloudCastBinding>inflateInternal(inflater, R.layout.activity_cloud_cast, null, false, component);
  }

  public static ActivityCloudCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCloudCastBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCloudCastBinding)bind(component, view, R.layout.activity_cloud_cast);
  }
}
