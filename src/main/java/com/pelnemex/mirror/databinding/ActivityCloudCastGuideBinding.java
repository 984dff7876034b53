package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.ui.widget.CloudCastGuideView;
import com.pelnemex.mirror.R;

public abstract class ActivityCloudCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final CloudCastGuideView guideView;

  @NonNull
  public final RadioButton rbCheck;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvTips1;

  @NonNull
  public final TextView tvTips2;

  protected ActivityCloudCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, CloudCastGuideView guideView, RadioButton rbCheck, TextView tvClose, TextView tvTips1, TextView tvTips2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideView = guideView;
    this.rbCheck = rbCheck;
    this.tvClose = tvClose;
    this.tvTips1 = tvTips1;
    this.tvTips2 = tvTips2;
  }

  @NonNull
  public static ActivityCloudCastGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloudCastGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCloudCastGuideBinding>inflateInternal(inflater, R.layout.activity_cloud_cast_guide, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCloudCastGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloudCastGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCloudCastGuideBinding>inflateInternal(inflater, R.layout.activity_cloud_cast_guide, null, false, component);
  }

  public static ActivityCloudCastGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCloudCastGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCloudCastGuideBinding)bind(component, view, R.layout.activity_cloud_cast_guide);
  }
}
