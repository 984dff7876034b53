package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FrameHomeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flHome;

  protected FrameHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flHome = flHome;
  }

  @NonNull
  public static FrameHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FrameHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrameHomeBinding>inflateInternal(inflater, R.layout.frame_home, root, attachToRoot, component);
  }

  @NonNull
  public static FrameHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FrameHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FrameHomeBinding>inflateInternal(inflater, R.layout.frame_home, null, false, component);
  }

  public static FrameHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrameHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FrameHomeBinding)bind(component, view, R.layout.frame_home);
  }
}
