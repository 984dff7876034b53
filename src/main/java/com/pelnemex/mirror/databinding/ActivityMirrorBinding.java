package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.ui.widget.NoScrollViewPager;
import com.pelnemex.mirror.ui.widget.PagerSlidingTabStrip;
import com.pelnemex.mirror.R;

public abstract class ActivityMirrorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final NoScrollViewPager pager;

  @NonNull
  public final PagerSlidingTabStrip tabs;

  protected ActivityMirrorBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, ImageView ivHelp, NoScrollViewPager pager, PagerSlidingTabStrip tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivHelp = ivHelp;
    this.pager = pager;
    this.tabs = tabs;
  }

  @NonNull
  public static ActivityMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMirrorBinding>inflateInternal(inflater, R.layout.activity_mirror, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMirrorBinding>inflateInternal(inflater, R.layout.activity_mirror, null, false, component);
  }

  public static ActivityMirrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMirrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMirrorBinding)bind(component, view, R.layout.activity_mirror);
  }
}
