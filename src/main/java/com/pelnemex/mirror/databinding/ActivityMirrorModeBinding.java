package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnemex.mirror.R;

public abstract class ActivityMirrorModeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView reMirrorMode;

  @NonNull
  public final ViewPager2 vpContent;

  protected ActivityMirrorModeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, RecyclerView reMirrorMode, ViewPager2 vpContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.reMirrorMode = reMirrorMode;
    this.vpContent = vpContent;
  }

  @NonNull
  public static ActivityMirrorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMirrorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMirrorModeBinding>inflateInternal(inflater, R.layout.activity_mirror_mode, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMirrorModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMirrorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMirrorModeBinding>inflateInternal(inflater, R.layout.activity_mirror_mode, null, false, component);
  }

  public static ActivityMirrorModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMirrorModeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMirrorModeBinding)bind(component, view, R.layout.activity_mirror_mode);
  }
}
