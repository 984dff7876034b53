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

public abstract class LayoutMirrorPlaySettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloseMoreMenu;

  @NonNull
  public final LinearLayout llDecodingMethodMenu;

  @NonNull
  public final LinearLayout llHelpDecodingTips;

  @NonNull
  public final LinearLayout llMirrorFlip;

  @NonNull
  public final LinearLayout llStopMirror;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvAdaptive;

  @NonNull
  public final TextView tvFill;

  @NonNull
  public final TextView tvHardDecoding;

  @NonNull
  public final TextView tvSoftDecoding;

  @NonNull
  public final TextView tvStretch;

  protected LayoutMirrorPlaySettingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCloseMoreMenu, LinearLayout llDecodingMethodMenu, LinearLayout llHelpDecodingTips, LinearLayout llMirrorFlip, LinearLayout llStopMirror, RelativeLayout rlContent, TextView tvAdaptive, TextView tvFill, TextView tvHardDecoding, TextView tvSoftDecoding, TextView tvStretch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloseMoreMenu = ivCloseMoreMenu;
    this.llDecodingMethodMenu = llDecodingMethodMenu;
    this.llHelpDecodingTips = llHelpDecodingTips;
    this.llMirrorFlip = llMirrorFlip;
    this.llStopMirror = llStopMirror;
    this.rlContent = rlContent;
    this.tvAdaptive = tvAdaptive;
    this.tvFill = tvFill;
    this.tvHardDecoding = tvHardDecoding;
    this.tvSoftDecoding = tvSoftDecoding;
    this.tvStretch = tvStretch;
  }

  @NonNull
  public static LayoutMirrorPlaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMirrorPlaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMirrorPlaySettingBinding>inflateInternal(inflater, R.layout.layout_mirror_play_setting, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMirrorPlaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMirrorPlaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMirrorPlaySettingBinding>inflateInternal(inflater, R.layout.layout_mirror_play_setting, null, false, component);
  }

  public static LayoutMirrorPlaySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMirrorPlaySettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMirrorPlaySettingBinding)bind(component, view, R.layout.layout_mirror_play_setting);
  }
}
