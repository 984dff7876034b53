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

public abstract class ActivityUsbGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvGuideSubTitle;

  @NonNull
  public final TextView tvGuideTitle;

  @NonNull
  public final TextView tvJumpBtn;

  protected ActivityUsbGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivClose, ImageView ivGuide, ImageView ivSelect, RelativeLayout rlContent, TextView tvGuideSubTitle, TextView tvGuideTitle, TextView tvJumpBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivGuide = ivGuide;
    this.ivSelect = ivSelect;
    this.rlContent = rlContent;
    this.tvGuideSubTitle = tvGuideSubTitle;
    this.tvGuideTitle = tvGuideTitle;
    this.tvJumpBtn = tvJumpBtn;
  }

  @NonNull
  public static ActivityUsbGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUsbGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUsbGuideBinding>inflateInternal(inflater, R.layout.activity_usb_guide, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUsbGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUsbGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUsbGuideBinding>inflateInternal(inflater, R.layout.activity_usb_guide, null, false, component);
  }

  public static ActivityUsbGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUsbGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUsbGuideBinding)bind(component, view, R.layout.activity_usb_guide);
  }
}
