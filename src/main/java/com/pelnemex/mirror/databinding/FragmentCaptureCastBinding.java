package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentCaptureCastBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView lineIv;

  @NonNull
  public final LinearLayout llErrorQrCode;

  @NonNull
  public final TextView tvCheckCode;

  @NonNull
  public final TextView tvCodeError;

  protected FragmentCaptureCastBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent, ImageView lineIv, LinearLayout llErrorQrCode, TextView tvCheckCode, TextView tvCodeError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.lineIv = lineIv;
    this.llErrorQrCode = llErrorQrCode;
    this.tvCheckCode = tvCheckCode;
    this.tvCodeError = tvCodeError;
  }

  @NonNull
  public static FragmentCaptureCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCaptureCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCaptureCastBinding>inflateInternal(inflater, R.layout.fragment_capture_cast, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCaptureCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCaptureCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCaptureCastBinding>inflateInternal(inflater, R.layout.fragment_capture_cast, null, false, component);
  }

  public static FragmentCaptureCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCaptureCastBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCaptureCastBinding)bind(component, view, R.layout.fragment_capture_cast);
  }
}
