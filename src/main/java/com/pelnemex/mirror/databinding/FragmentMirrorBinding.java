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

public abstract class FragmentMirrorBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  protected FragmentMirrorBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
  }

  @NonNull
  public static FragmentMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMirrorBinding>inflateInternal(inflater, R.layout.fragment_mirror, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMirrorBinding>inflateInternal(inflater, R.layout.fragment_mirror, null, false, component);
  }

  public static FragmentMirrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMirrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMirrorBinding)bind(component, view, R.layout.fragment_mirror);
  }
}
