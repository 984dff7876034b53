package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentCloudCaptureBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCloseTips;

  @NonNull
  public final ImageView lineIv;

  @NonNull
  public final LinearLayout llErrorQrCode;

  @NonNull
  public final LinearLayout llQrCode;

  @NonNull
  public final RelativeLayout rlAuthTips;

  @NonNull
  public final TextView tvCodeError;

  @NonNull
  public final TextView tvTips;

  protected FragmentCloudCaptureBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent, ImageView ivClose, ImageView ivCloseTips, ImageView lineIv, LinearLayout llErrorQrCode, LinearLayout llQrCode, RelativeLayout rlAuthTips, TextView tvCodeError, TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.ivClose = ivClose;
    this.ivCloseTips = ivCloseTips;
    this.lineIv = lineIv;
    this.llErrorQrCode = llErrorQrCode;
    this.llQrCode = llQrCode;
    this.rlAuthTips = rlAuthTips;
    this.tvCodeError = tvCodeError;
    this.tvTips = tvTips;
  }

  @NonNull
  public static FragmentCloudCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCaptureBinding>inflateInternal(inflater, R.layout.fragment_cloud_capture, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCaptureBinding>inflateInternal(inflater, R.layout.fragment_cloud_capture, null, false, component);
  }

  public static FragmentCloudCaptureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudCaptureBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCloudCaptureBinding)bind(component, view, R.layout.fragment_cloud_capture);
  }
}
